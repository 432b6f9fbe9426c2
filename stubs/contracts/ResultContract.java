// Stand-in for the AndroidX activity-result contracts: mode 1 asks for permissions (String[] in,
// Map<String, Boolean> out), any other mode starts an activity for its result (Intent in,
// ActivityOutcome out).
package contracts;

import android.app.Activity;
import android.content.Intent;

import activityresult.ActivityOutcome;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ResultContract {
    public final int mode;

    public ResultContract(int mode) {
        this.mode = mode;
    }

    public void launch(Activity activity, Object input, int requestCode) {
        if (mode == 1) {
            // This always asks the system, whereas AndroidX answers at once when the list is empty
            // or every permission is already granted.
            activity.requestPermissions((String[]) input, requestCode);
        } else {
            activity.startActivityForResult((Intent) input, requestCode);
        }
    }

    public Object parseResult(int resultCode, Intent data) {
        return new ActivityOutcome(resultCode, data);
    }

    /** Each permission asked for, with whether it was granted. */
    public static Map<String, Boolean> parsePermissions(String[] permissions, int[] grantResults) {
        Map<String, Boolean> granted = new LinkedHashMap<>();
        for (int i = 0; i < permissions.length; i++) {
            granted.put(permissions[i], grantResults[i] == 0);
        }
        return granted;
    }
}
