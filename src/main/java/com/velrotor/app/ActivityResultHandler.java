/*
 * Dispatches an activity or permission result to one of three targets, chosen by mode. Mode 0
 * folds a permission map into one boolean for the web chrome client's permission listener. Mode 1
 * forwards an outcome to that client's activity result listener. Any other mode completes a
 * pending export held on MainActivity. Each branch casts the target without a check, so the
 * target's type must match the mode.
 */
package com.velrotor.app;

import android.net.Uri;

import java.util.Map;
import java.util.Set;

import activityresult.ActivityOutcome;
import activityresult.ResultCallback;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityResultHandler implements ResultCallback {
    public final Object target;
    public final int mode;

    public ActivityResultHandler(int mode, Object target) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final void onResult(Object callbackOrExportId) {
        switch (this.mode) {
            case 0: {
                RustWebChromeClient client = (RustWebChromeClient) this.target;
                // Permission callback
                Map isGranted = (Map) callbackOrExportId;
                Intrinsics.checkNotNullParameter(isGranted, "isGranted");
                // When no permission listener is registered, the map is ignored without reading
                // any of its entries.
                if (client.permissionListener != null) {
                    // The result is granted only if every value is true, and an empty map stays
                    // granted; for example, {camera: true, mic: false} yields false. A null value
                    // would throw when it is unboxed.
                    boolean granted = true;
                    for (Map.Entry entry : (Set<Map.Entry>) isGranted.entrySet()) {
                        if (((Boolean) entry.getValue()).booleanValue()) continue;
                        granted = false;
                    }
                    RustWebChromeClient.PermissionListener permissionListener = client.permissionListener;
                    Intrinsics.checkNotNull(permissionListener);
                    permissionListener.onPermissionResult(granted);
                }
                break;
            }
            case 1: {
                RustWebChromeClient client = (RustWebChromeClient) this.target;
                // Activity result
                ActivityOutcome result = (ActivityOutcome) callbackOrExportId;
                Intrinsics.checkNotNullParameter(result, "result");
                RustWebChromeClient.ActivityResultListener activityResultListener = client.activityResultListener;
                if (activityResultListener != null) {
                    activityResultListener.onActivityResult(result);
                }
                break;
            }
            default: {
                MainActivity activity = (MainActivity) this.target;
                ActivityOutcome response = (ActivityOutcome) callbackOrExportId;
                Intrinsics.checkNotNullParameter(response, "response");
                // The pending request is taken and cleared before the null check. A late or
                // repeated result therefore finds nothing and does nothing, so each request is
                // answered at most once.
                MainActivity.ExportRequest request = activity.exportRequest;
                activity.exportRequest = null;
                if (request == null) break;
                String id = request.id;
                NativeFileBridge bridge = request.bridge;
                // uri stays null when the returned Intent is absent or carries no data.
                Uri uri = null;
                if (response.data != null) {
                    uri = response.data.getData();
                }
                // Any result code other than RESULT_OK (-1), or a missing URI, is posted with a
                // null second argument and code 2 instead of writing the file.
                if (response.resultCode != -1 || uri == null) {
                    NativeFileBridge.postResult(bridge, id, null, "已取消导出", 2);
                    break;
                }
                byte[] bytes = request.bytes;
                Intrinsics.checkNotNullParameter(bytes, "bytes");
                // Mode 0 of NativeFileTask writes the bytes to the chosen URI; it runs on the
                // bridge's executor, so the stream write does not happen on this thread.
                bridge.executor.execute(new NativeFileTask(bridge, uri, id, bytes, 0));
            }
        }
    }
}
