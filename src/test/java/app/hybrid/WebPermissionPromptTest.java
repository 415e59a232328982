package app.hybrid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.PermissionRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A web page asking for camera or microphone gets a prompt; what the user allows is remembered per
 * host, other resources are granted at once.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPermissionPromptTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void allowedCameraIsRememberedForTheHost() {
        FakeRequest first = new FakeRequest("https://allow.example", PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        WebCoreManager.getInstance().handlePermissionRequest(activity, first);
        AlertDialog dialog = latestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("allow.example"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, first.granted);
        // the app itself lacks the camera permission: the user is told
        assertEquals("The app may not use the camera yet; allow it in the system settings", ShadowToast.getTextOfLatestToast());

        ShadowAlertDialog.reset();
        FakeRequest again = new FakeRequest("https://allow.example", PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        WebCoreManager.getInstance().handlePermissionRequest(activity, again);
        assertNotNull(again.granted);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void deniedMicIsAskedAgainAndNoToastWhenAppHasPermission() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FakeRequest first = new FakeRequest("https://deny.example", PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        WebCoreManager.getInstance().handlePermissionRequest(activity, first);
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(first.denied);
        assertNull(first.granted);

        ShadowAlertDialog.reset();
        FakeRequest again = new FakeRequest("https://deny.example", PermissionRequest.RESOURCE_AUDIO_CAPTURE);
        WebCoreManager.getInstance().handlePermissionRequest(activity, again);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(again.granted);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherResourcesAreGrantedWithoutPrompt() {
        FakeRequest request = new FakeRequest("https://media.example", PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID);
        WebCoreManager.getInstance().handlePermissionRequest(activity, request);
        assertNotNull(request.granted);
        assertFalse(request.denied);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static AlertDialog latestDialog() {
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return dialog;
    }

    static final class FakeRequest extends PermissionRequest {
        private final Uri origin;
        private final String[] resources;
        String[] granted;
        boolean denied;

        FakeRequest(String origin, String... resources) {
            this.origin = Uri.parse(origin);
            this.resources = resources;
        }

        @Override
        public Uri getOrigin() {
            return origin;
        }

        @Override
        public String[] getResources() {
            return resources;
        }

        @Override
        public void grant(String[] resources) {
            granted = resources;
        }

        @Override
        public void deny() {
            denied = true;
        }
    }
}
