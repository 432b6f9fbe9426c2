// Stand-in for the AndroidX edge-to-edge implementation for API 30 and up, under the name the code
// calls; shares the body of O1.a_2.
package a;

public final class t_2 extends O1.a_2 {
}
