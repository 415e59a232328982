package app.filepicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import permission.LocationPermissions;
import web.WebChromeHandler;

/**
 * The web page's media chooser (camera result back as a file uri, refusal without storage
 * permission), its dialogs (an alert dismissed without a button reports false once; a confirm
 * can be cancelled) and its location requests.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaChooserAndDialogsTest {

    private final List<String> results = new ArrayList<>();

    private final MediaChooser.ChooserCallback callback = new MediaChooser.ChooserCallback() {
        @Override
        public void onResult(boolean handled) {
            results.add("result:" + handled);
        }

        @Override
        public void onUris(List<Uri> uris) {
            results.add("uris:" + uris.size());
        }

        @Override
        public void onCancelled() {
            results.add("cancelled");
        }
    };

    @Test
    public void photoTakenComesBackAsUriAndIsRefusedWithoutStorage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediaChooser chooser = new MediaChooser(activity).setCallback(callback);
        chooser.takePhoto(false);
        assertEquals("result:false", results.get(0));

        // FileProvider keeps the roots of the first test of the JVM that used it; each test has new ones
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        shadowOf(activity).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chooser.takePhoto(false);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(RequestCodes.TAKE_PHOTO + 200, capture.requestCode);
        chooser.onActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        assertEquals("uris:1", results.get(1));
    }

    @Test
    public void alertDismissedWithoutButtonReportsFalseOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MessageDialogs dialogs = new MessageDialogs(activity);
        dialogs.showAlert("Saved", new MessageDialogs.ResultCallback() {
            @Override
            public void onResult(boolean result, String text) {
                results.add(result + ":" + text);
            }
        });
        dialogs.dismiss();
        ShadowLooper.idleMainLooper();
        dialogs.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(1, results.size());
        assertEquals("false:null", results.get(0));
    }

    @Test
    public void pageConfirmOffersCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new WebChromeHandler(activity).onJsConfirm("Delete?", new WebChromeHandler.ConfirmCallback() {
            @Override
            public void confirm() {
                results.add("confirm");
            }

            @Override
            public void cancel() {
                results.add("cancel");
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[cancel]", results.toString());
    }

    @Test
    public void pageGetsLocationOnlyOnceTheAppMayLocate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebChromeHandler handler = new WebChromeHandler(activity);
        handler.handleGeolocation("https://a.example", (origin, allow, remember) -> results.add(origin + " " + allow));
        shadowOf(activity).grantPermissions(LocationPermissions.PERMISSIONS);
        handler.handleGeolocation("https://a.example", (origin, allow, remember) -> results.add(origin + " " + allow));
        assertEquals("[https://a.example false, https://a.example true]", results.toString());
    }
}
