/*
 * Button handler for JavaScript dialogs. In every mode it dismisses the dialog and then settles
 * the pending result once: modes 0 and 1 confirm, and mode 2 and above cancel. Because the
 * constructor's mode picks the outcome, one class can serve both positive and negative buttons;
 * the which argument is never read.
 */
package com.velrotor.app;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import kotlin.jvm.internal.Intrinsics;

public final class JsResultClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final JsResult result;

    public JsResultClickListener(JsResult jsResult, int mode) {
        this.mode = mode;
        this.result = jsResult;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int mode = this.mode;
        JsResult jsResult = this.result;
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(jsResult, "$result");
                Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
                // Dismissal comes before the result is settled, and every branch keeps this same
                // order.
                dialogInterface.dismiss();
                jsResult.confirm();
                break;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(jsResult, "$result");
                Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
                dialogInterface.dismiss();
                jsResult.confirm();
                break;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(jsResult, "$result");
                Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
                dialogInterface.dismiss();
                jsResult.cancel();
                break;
            }
            // Any mode above 2 casts to JsPromptResult, so that mode must be built with a prompt
            // result or the cast throws before the dialog is dismissed.
            default: {
                JsPromptResult jsPromptResult = (JsPromptResult) jsResult;
                Intrinsics.checkNotNullParameter(jsPromptResult, "$result");
                Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
                dialogInterface.dismiss();
                jsPromptResult.cancel();
                break;
            }
        }
    }
}
