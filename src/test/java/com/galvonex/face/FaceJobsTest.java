package com.galvonex.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.galvonex.face.data.wrapper.FaceCompareWrapper;
import com.galvonex.face.data.wrapper.FaceEnrollWrapper;
import com.galvonex.face.ui.FaceEnrollActivity;
import com.galvonex.face.ui.FaceRecognizeActV2;
import com.galvonex.face.ui.FaceRecognizeActivity;
import com.yhej.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import face.navigation.FaceEnrollLauncher;
import face.navigation.FaceRecognizeLauncher;
import server.StandInServer;
import testing.OpenEndpoint;

/**
 * Face jobs on the stand-in server: enrolling a face, recognizing it for a sign-in, and the
 * liveness screen, whose engine is a stand-in that finds no face.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceJobsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000002", "south-2024");
    }

    @After
    public void tearDown() {
        OpenEndpoint.signOut();
        server.stop();
    }

    private static byte[] photo() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Starts the screen the launcher asked for, with its intent. */
    private static <T extends Activity> T started(Activity host, Class<T> screen) {
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void confirmPhoto() throws InterruptedException {
        OpenEndpoint.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void passTime(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Without an enrolled face the sign-in fails and the screen stays; after enrolling it passes. */
    @Test
    public void enrolledFaceIsRecognizedForSignIn() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FaceRecognizeLauncher.from(host).setInParams("clock-1").launch(7);
        FaceRecognizeActivity recognize = started(host, FaceRecognizeActivity.class);
        recognize.processPhoto(photo(), 0, true, 0);
        OpenEndpoint.await(() -> ((TextView) recognize.findViewById(R.id.tvRecognizeStatus)).getText()
                .toString().equals("Face not recognized"));
        passTime(700);
        assertFalse(recognize.isFinishing());

        FaceEnrollLauncher.from(host).setShowGuide(true).launch(8);
        FaceEnrollActivity enroll = started(host, FaceEnrollActivity.class);
        TextView action = enroll.findViewById(R.id.btnAction);
        assertEquals("Enroll now", action.getText().toString());
        action.performClick();
        assertEquals("Take photo", action.getText().toString());
        enroll.processPhoto(photo(), 0, true, 0);
        confirmPhoto();
        OpenEndpoint.await(() -> ((TextView) enroll.findViewById(R.id.tvEnrollStatus)).getText()
                .toString().equals("Face enrolled"));
        passTime(700);
        assertTrue(enroll.isFinishing());
        FaceEnrollWrapper enrolled = (FaceEnrollWrapper) shadowOf(enroll).getResultIntent()
                .getSerializableExtra("EXTRA_FACE_ENROLL_RESULT");
        assertTrue(enrolled.success && enrolled.data.getCreateTime() > 0);

        recognize.processPhoto(photo(), 0, true, 0);
        OpenEndpoint.await(() -> ((TextView) recognize.findViewById(R.id.tvRecognizeStatus)).getText()
                .toString().equals("Recognized"));
        passTime(700);
        assertTrue(recognize.isFinishing());
        FaceCompareWrapper result = (FaceCompareWrapper) shadowOf(recognize).getResultIntent()
                .getSerializableExtra("EXTRA_FACE_RECOGNIZE_RESULT");
        assertTrue(result.isAuthPassed());
        assertTrue(result.data.getToken().startsWith("face-"));
        assertEquals("clock-1", result.inExtra);
    }

    /** The liveness screen starts detecting once the camera is granted; the stand-in engine finds no face. */
    @Test
    public void livenessCheckReportsNoFace() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FaceRecognizeLauncher.from(host).setLiveNessCheck(true).launch(9);
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FaceRecognizeActV2 live = started(host, FaceRecognizeActV2.class);
        OpenEndpoint.await(() -> ((TextView) live.findViewById(R.id.tvRecognizeStatus)).getText()
                .toString().equals("No face found, face the camera"));
        passTime(600);
        assertEquals("Recognizing…", ((TextView) live.findViewById(R.id.tvRecognizeStatus)).getText().toString());
    }
}
