// Stand-in for the AndroidX result launcher that the activity's registry hands out: launches its
// contract under its request code.
package activity;

import android.app.Activity;

import contracts.ResultContract;
import launchers.ResultLauncher;

final class ContractLauncher extends ResultLauncher {
    private final Activity activity;
    private final ResultContract contract;
    private final int requestCode;

    ContractLauncher(Activity activity, ResultContract contract, int requestCode) {
        this.activity = activity;
        this.contract = contract;
        this.requestCode = requestCode;
    }

    @Override
    public void launch(Object input) {
        contract.launch(activity, input, requestCode);
    }
}
