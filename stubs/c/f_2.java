// Stand-in for the AndroidX result launcher that the activity's registry hands out, under the name
// the code calls: launches its contract under its request code.
package c;

import android.app.Activity;

import contracts.ResultContract;
import launchers.ResultLauncher;

public final class f_2 extends ResultLauncher {
    private final Activity activity;
    private final ResultContract contract;
    private final int requestCode;

    public f_2(Activity activity, ResultContract contract, int requestCode) {
        this.activity = activity;
        this.contract = contract;
        this.requestCode = requestCode;
    }

    @Override
    public void launch(Object input) {
        contract.launch(activity, input, requestCode);
    }
}
