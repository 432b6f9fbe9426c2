// Stand-in for the AndroidX edge-to-edge implementation below API 26; shares the body of
// EdgeToEdgeImpl.
package edgetoedge;

public final class EdgeToEdgeBase extends EdgeToEdgeImpl {
}
