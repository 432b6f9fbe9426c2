// Stand-in for the AndroidX activity base (ComponentActivity) that WryActivity extends: a
// LifecycleOwner whose lifecycle follows the activity's callbacks, a result registry and a back
// dispatcher.
package activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import activityresult.ResultCallback;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import contracts.ResultContract;
import launchers.ResultLauncher;

import java.util.ArrayList;
import java.util.List;

public class ComponentActivity extends Activity implements LifecycleOwner {
    private final ActivityLifecycle lifecycle = new ActivityLifecycle(this);
    private final OnBackPressedDispatcher backDispatcher = new OnBackPressedDispatcher();
    private final List<ResultContract> contracts = new ArrayList<>();
    private final List<ResultCallback> callbacks = new ArrayList<>();

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /** Registers for a result; the launcher's request code is the registration's index. */
    public final ResultLauncher registerForActivityResult(ResultContract contract, ResultCallback callback) {
        // There is no lifecycle check here, whereas AndroidX throws when registering once the
        // activity is started.
        contracts.add(contract);
        callbacks.add(callback);
        return new ContractLauncher(this, contract, contracts.size() - 1);
    }

    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return backDispatcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.handle(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.handle(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.handle(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        lifecycle.handle(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle.handle(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycle.handle(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode >= 0 && requestCode < callbacks.size()) {
            // The callback runs at once in any state, whereas AndroidX holds a result until the
            // activity is started.
            callbacks.get(requestCode).onResult(contracts.get(requestCode).parseResult(resultCode, data));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode >= 0 && requestCode < callbacks.size()) {
            callbacks.get(requestCode).onResult(ResultContract.parsePermissions(permissions, grantResults));
        }
    }

    @Override
    public void onBackPressed() {
        if (!backDispatcher.dispatch()) {
            finish();
        }
    }
}
