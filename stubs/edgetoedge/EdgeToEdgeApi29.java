// Stand-in for the AndroidX edge-to-edge implementation for API 29 and up; shares the body of
// EdgeToEdgeImpl.
package edgetoedge;

public final class EdgeToEdgeApi29 extends EdgeToEdgeImpl {
}
