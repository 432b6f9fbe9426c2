/*
 * Drives the web view's chrome client directly, as WebView would, and records how each JS result
 * and permission request is settled. Dialog buttons are clicked on Robolectric's latest dialog,
 * and the main looper is idled so the click's listeners run before the checks. Confirmed results
 * land in answers through the result's own listener. Cancels do not land there and are checked
 * through the shadow instead.
 */
package com.velrotor.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The page's dialogs, permission requests and file input, through the chrome client of the core's web view. */
@RunWith(RobolectricTestRunner.class)
public class ChromeClientTest {
    private MainActivity activity;
    /**
     * Taken from the shadow after setup, so it is the client that the activity's web view actually
     * uses.
     */
    private WebChromeClient client;
    /** The confirmed JS results and the answered permission requests, in order. */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        client = shadowOf(activity.webView).getWebChromeClient();
    }

    /** A JS result whose confirmation the test reads from answers; Robolectric records a cancel on the result. */
    private JsPromptResult jsResult() {
        return new JsPromptResult(result -> answers.add("confirm " + ((JsPromptResult) result).getStringResult()));
    }

    private void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs the work the click posts to the main looper; without it, the answer would
        // not be recorded yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alertConfirmAndPromptAreAnswered() {
        client.onJsAlert(activity.webView, "", "hello", jsResult());
        assertEquals("hello", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        // OK on an alert confirms with no text, which is recorded as "confirm null".
        click(DialogInterface.BUTTON_POSITIVE);

        JsPromptResult confirm = jsResult();
        client.onJsConfirm(activity.webView, "", "sure?", confirm);
        // Cancel on a confirm cancels the result, so nothing is added to answers.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(confirm).wasCancelled());

        client.onJsPrompt(activity.webView, "", "name?", "default", jsResult());
        EditText input = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("default", input.getText().toString());
        // The spaces around the text and the newline are trimmed on OK, which gives "confirm typed
        // text".
        input.setText("  typed text \n");
        click(DialogInterface.BUTTON_POSITIVE);

        JsPromptResult dismissed = jsResult();
        client.onJsPrompt(activity.webView, "", "name?", "", dismissed);
        // Dismissing the dialog without a button must still settle the prompt, as a cancel.
        ShadowAlertDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(dismissed).wasCancelled());

        // Only the two confirmations are listed, because both cancels were recorded on the
        // shadows.
        assertEquals(List.of("confirm null", "confirm typed text"), answers);
    }

    private PermissionRequest cameraRequest() {
        // Asks for video capture only and records grant or deny in answers, in order.
        return new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse("https://page"); }
            @Override public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            @Override public void grant(String[] resources) { answers.add("grant " + String.join(",", resources)); }
            @Override public void deny() { answers.add("deny"); }
        };
    }

    @Test
    public void cameraRequestFollowsThePermission() {
        ShadowActivity shadow = shadowOf(activity);
        // With the permission held, the request is granted at once and no permission screen
        // starts.
        shadow.grantPermissions("android.permission.CAMERA");
        client.onPermissionRequest(cameraRequest());
        assertEquals(List.of("grant " + PermissionRequest.RESOURCE_VIDEO_CAPTURE), answers);

        // 0 and -1 are PackageManager's granted and denied codes; each round first denies the
        // permission, so the client has to launch the request.
        for (int grant : new int[]{0, -1}) {
            shadow.denyPermissions("android.permission.CAMERA");
            client.onPermissionRequest(cameraRequest());
            // The launch asks for exactly the camera permission mapped from video capture.
            String[] asked = shadow.getLastRequestedPermission().requestedPermissions;
            assertArrayEquals(new String[]{"android.permission.CAMERA"}, asked);
            // The system's answer, as the permission screen gives it back.
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant}));
        }
        // The first grant came from the held permission, the second from the answer 0, and the
        // deny from -1.
        String grant = "grant " + PermissionRequest.RESOURCE_VIDEO_CAPTURE;
        assertEquals(List.of(grant, grant, "deny"), answers);
    }

    @Test
    public void fileInputHandsThePickedUriToThePage() {
        // The client launches whatever createIntent returns, so the started intent can be matched
        // against this one.
        Intent chooser = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        List<Uri[]> picked = new ArrayList<>();
        client.onShowFileChooser(activity.webView, picked::add, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"*/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return chooser; }
        });
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(chooser, started);
        Uri book = Uri.parse("content://docs/book.epub");
        // An OK result with a data URI and no ClipData reaches the page as a one-element array.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(book));
        assertArrayEquals(new Uri[]{book}, picked.get(0));
    }
}
