// Stand-in for the AndroidX edge-to-edge implementation below API 26, under the name the code
// calls; shares the body of O1.a_2.
package a;

public final class p_2 extends O1.a_2 {
}
