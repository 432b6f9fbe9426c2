// Stand-in for the AndroidX edge-to-edge implementation for API 30 and up; shares the body of
// EdgeToEdgeImpl.
package edgetoedge;

public final class EdgeToEdgeApi30 extends EdgeToEdgeImpl {
}
