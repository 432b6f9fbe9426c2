// Stand-in for the Kotlin function type () -> R, under the name the code calls.
package C1;

public interface a_2 {
    Object a();
}
