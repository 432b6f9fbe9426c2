// Stand-in for the AndroidX edge-to-edge implementation for API 26 and up; shares the body of
// EdgeToEdgeImpl.
package edgetoedge;

public final class EdgeToEdgeApi26 extends EdgeToEdgeImpl {
}
