// Stand-in for the AndroidX activity-result contract, under the name the code calls.
package W;

import contracts.ResultContract;

public final class F_2 extends ResultContract {
    public F_2(int mode) {
        super(mode);
    }
}
