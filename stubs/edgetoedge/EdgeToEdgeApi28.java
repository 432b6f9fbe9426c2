// Stand-in for the AndroidX edge-to-edge implementation for API 28 and up; shares the body of
// EdgeToEdgeImpl.
package edgetoedge;

public final class EdgeToEdgeApi28 extends EdgeToEdgeImpl {
}
