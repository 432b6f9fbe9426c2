// Stand-in for the Kotlin function type (T) -> R, under the name the code calls.
package C1;

public interface l_2 {
    Object d(Object value);
}
