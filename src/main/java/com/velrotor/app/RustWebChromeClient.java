/*
 * Connects the page's browser-level requests to Android. Alert, confirm and prompt get dialogs
 * whose buttons and cancel settle the JsResult. Camera and microphone requests go through runtime
 * permissions, and file input goes through the system chooser. Both result launchers are
 * registered once, in the constructor. Each request stores a listener in a field, and the
 * launcher's later result reaches that listener. Only one permission request and one file chooser
 * can wait at a time, because a new request overwrites the stored listener.
 */
package com.velrotor.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import java.util.ArrayList;

import activityresult.ActivityOutcome;
import contracts.ResultContract;
import launchers.ResultLauncher;

/**
 * Answers the page's alert, confirm and prompt with dialogs, its camera and microphone requests
 * with the app's permissions, and its file input with the system chooser.
 */
public final class RustWebChromeClient extends WebChromeClient {
    public interface PermissionListener {
        void onPermissionResult(boolean granted);
    }

    public interface ActivityResultListener {
        void onActivityResult(ActivityOutcome result);
    }

    /**
     * Set just before a permission launch and used when the launcher's answer arrives; a later
     * request replaces it.
     */
    public PermissionListener permissionListener;
    public ActivityResultListener activityResultListener;
    private final WryActivity activity;
    private final ResultLauncher permissionLauncher;
    private final ResultLauncher activityLauncher;

    public RustWebChromeClient(WryActivity activity) {
        this.activity = activity;
        // Both launchers are made here, once per client, each with a handler bound to this client
        // so results find the listener fields above.
        this.permissionLauncher = activity.registerForActivityResult(new ResultContract(1), new ActivityResultHandler(0, this));
        this.activityLauncher = activity.registerForActivityResult(new ResultContract(2), new ActivityResultHandler(1, this));
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The cancel listener settles the result when the dialog is dismissed without a button,
        // since the page's script waits until the result is confirmed or cancelled.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new JsResultClickListener(result, 0))
                .setOnCancelListener(new JsResultCancelListener(result, 0))
                .show();
        // True tells WebView that this client shows the dialog and settles the result itself.
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new JsResultClickListener(result, 1))
                .setNegativeButton(android.R.string.cancel, new JsResultClickListener(result, 2))
                .setOnCancelListener(new JsResultCancelListener(result, 1))
                .show();
        return true;
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // The field starts with the page's default value; the confirm listener reads what was
        // typed when OK is pressed.
        EditText input = new EditText(activity);
        input.setText(defaultValue);
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new PromptConfirmListener(input, result))
                .setNegativeButton(android.R.string.cancel, new JsResultClickListener(result, 3))
                .setOnCancelListener(new JsResultCancelListener(result, 2))
                .show();
        return true;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        // Only video and audio capture map to runtime permissions; any other resource adds nothing
        // here but is still granted below, because grant passes all of the request's resources.
        ArrayList<String> permissions = new ArrayList<>();
        for (String resource : request.getResources()) {
            if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                permissions.add("android.permission.CAMERA");
            } else if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                permissions.add("android.permission.RECORD_AUDIO");
            }
        }
        String[] asked = permissions.toArray(new String[0]);
        // When every mapped permission is already held, the request is granted at once and no
        // permission screen is shown.
        if (PermissionHelper.hasAllPermissions(activity, asked)) {
            request.grant(request.getResources());
            return;
        }
        // The lambda keeps this request, so the later answer grants or denies exactly it.
        this.permissionListener = granted -> {
            if (granted) {
                request.grant(request.getResources());
            } else {
                request.deny();
            }
        };
        permissionLauncher.launch(asked);
    }

    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // WebView expects the callback once, with the picked URIs or null, so every outcome is
        // turned into that array.
        this.activityResultListener = outcome -> filePathCallback.onReceiveValue(picked(outcome));
        activityLauncher.launch(params.createIntent());
        return true;
    }

    /** The files that the chooser gave, or null when it was cancelled. */
    private static Uri[] picked(ActivityOutcome outcome) {
        Intent data = outcome.data;
        // A result other than OK, or one without data, counts as a cancel and gives null.
        if (outcome.resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        // Several picks come as ClipData, which is checked first; a single pick is the intent's
        // data URI, so one file without ClipData gives a one-element array.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            Uri[] uris = new Uri[clipData.getItemCount()];
            for (int i = 0; i < uris.length; i++) {
                uris[i] = clipData.getItemAt(i).getUri();
            }
            return uris;
        }
        return data.getData() == null ? null : new Uri[]{data.getData()};
    }
}
