/*
 * Handles a JavaScript dialog being cancelled by dismissing it and cancelling the pending
 * JsResult.
 */
package com.velrotor.app;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import kotlin.jvm.internal.Intrinsics;

public final class JsResultCancelListener implements DialogInterface.OnCancelListener {
    public final JsResult result;
    public final int mode;

    public JsResultCancelListener(JsResult jsResult, int mode) {
        this.mode = mode;
        this.result = jsResult;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        int n = this.mode;
        JsResult jsResult = this.result;
        Intrinsics.checkNotNullParameter(jsResult, "$result");
        Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
        dialogInterface.dismiss();
        // Modes 0 and 1 cancel the plain JsResult. Any other mode casts to JsPromptResult, so a
        // listener built with such a mode must hold a prompt result or the cast throws.
        if (n != 0 && n != 1) {
            // any other mode holds a prompt result
            JsPromptResult jsPromptResult = (JsPromptResult) jsResult;
            jsPromptResult.cancel();
        } else {
            jsResult.cancel();
        }
    }
}
