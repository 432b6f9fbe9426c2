/*
 * Confirms a JavaScript prompt with the typed text after dismissing the dialog, trimming
 * characters at or below the space character from both ends.
 */
package com.velrotor.app;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

import kotlin.jvm.internal.Intrinsics;

public final class PromptConfirmListener implements DialogInterface.OnClickListener {
    public final EditText input;
    public final JsPromptResult result;

    public PromptConfirmListener(EditText editText, JsPromptResult jsPromptResult) {
        this.input = editText;
        this.result = jsPromptResult;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
        dialogInterface.dismiss();
        String text = this.input.getText().toString();
        // trim leading and trailing characters up to and including ' '
        int end = text.length() - 1;
        int start = 0;
        boolean matched = false;
        // A single loop does both ends: the matched flag switches it from advancing start past
        // leading blanks to moving end back past trailing ones. For example, "  ab \n" moves start
        // to 2 and end to 3, giving "ab".
        while (start <= end) {
            boolean isWhitespace = text.charAt(!matched ? start : end) <= ' ';
            if (!matched) {
                if (!isWhitespace) {
                    matched = true;
                } else {
                    start++;
                }
            } else {
                if (!isWhitespace) break;
                --end;
            }
        }
        // Empty or all-blank input leaves start one past end, so the result is an empty string
        // rather than null.
        String s = text.subSequence(start, end + 1).toString();
        this.result.confirm(s);
    }
}
