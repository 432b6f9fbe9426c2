// Stand-in for the AndroidX edge-to-edge implementation for API 26 and up, under the name the code
// calls; shares the body of O1.a_2.
package a;

public final class q_2 extends O1.a_2 {
}
