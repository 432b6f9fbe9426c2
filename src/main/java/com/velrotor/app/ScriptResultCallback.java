/*
 * Receives the result of a WebView evaluateJavascript call and acts on it according to mode. In
 * mode 0 it clears MainActivity.backHandled and finishes the activity when the script returned the
 * string exit. Any other mode ignores the value and releases a CountDownLatch.
 */
package com.velrotor.app;

import android.webkit.ValueCallback;

import java.util.concurrent.CountDownLatch;

import kotlin.jvm.internal.Intrinsics;

public final class ScriptResultCallback implements ValueCallback {

    public final Object target;
    public final int mode;


    public ScriptResultCallback(int i, Object obj) {
        this.mode = i;
        this.target = obj;

    }

    @Override
    public final void onReceiveValue(Object obj) {

        switch (mode) {
            case 0:
                MainActivity activity = (MainActivity) target;

                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.backHandled = false;
                // evaluateJavascript hands results back JSON-encoded, so a returned string arrives
                // wrapped in double quotes.
                if (Intrinsics.areEqual((String) obj, "\"exit\"")) {
                    activity.finish();
                }
                return;

            default:
                // BridgeTask 交付 HTTP 事件时使用的回调，在这里通知等待方 JS 已完成处理
                // 我们不关心返回值，因此仅仅将计数器减一即可
                CountDownLatch delivered = (CountDownLatch) target;
                Intrinsics.checkNotNullParameter(delivered, "$delivered");
                delivered.countDown();

        }
    }

}
