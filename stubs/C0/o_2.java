// Stand-in for AndroidX ContextCompat.checkSelfPermission, under the name the code calls: 0 when
// granted.
package C0;

import android.content.Context;
import android.os.Process;

public final class o_2 {
    public static int h(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
