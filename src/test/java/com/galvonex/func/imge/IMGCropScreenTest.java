package com.galvonex.func.imge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Done on the crop screen saves the centred square of a 200 x 100 picture (red left half, blue
 * right half) to the output uri and leaves with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IMGCropScreenTest {

    @Test
    public void doneSavesTheCroppedBitmap() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File in = new File(dir, "in.png"), out = new File(dir, "out.jpg");
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                source.setPixel(x, y, x < 100 ? Color.RED : Color.BLUE);
            }
        }
        try (FileOutputStream os = new FileOutputStream(in)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        Intent intent = new Intent()
                .putExtra("com.galvonex.func.imageedit.InputUri", Uri.fromFile(in))
                .putExtra("com.galvonex.func.imageedit.OutputUri", Uri.fromFile(out));
        IMGCropActivity activity = Robolectric.buildActivity(IMGCropActivity.class, intent).setup().get();

        activity.onClipDone(null);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        Bitmap saved;
        try (FileInputStream is = new FileInputStream(out)) {
            saved = BitmapFactory.decodeStream(is);
        }
        assertEquals(100, saved.getWidth());
        assertEquals(100, saved.getHeight());
        assertTrue(Color.red(saved.getPixel(20, 50)) > 200 && Color.blue(saved.getPixel(20, 50)) < 60);
        assertTrue(Color.blue(saved.getPixel(80, 50)) > 200 && Color.red(saved.getPixel(80, 50)) < 60);
    }
}
