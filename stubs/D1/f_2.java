// Stand-in for the Kotlin lambda base class, under the name the code calls; hands on to
// kotlin.jvm.internal.Lambda.
package D1;

import kotlin.jvm.internal.Lambda;

public abstract class f_2 extends Lambda {
    public f_2(int arity) {
        super(arity);
    }
}
