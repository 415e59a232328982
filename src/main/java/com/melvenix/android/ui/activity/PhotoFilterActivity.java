package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.melvenix.android.domain.StatusAttachment;
import com.yhej.yzj.R;

import java.io.Serializable;
import java.util.List;

/**
 * Shows the photo just taken or chosen (the first of the list "sl") before it is used; done
 * returns the list "sl" with RESULT_OK, back cancels.
 */
public class PhotoFilterActivity extends Activity {

    /** The photo is shown at most this many pixels on its longer side. */
    private static final int MAX_SIDE = 2048;

    private Serializable photos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_filter);
        photos = getIntent().getSerializableExtra("sl");
        if (photos instanceof List && !((List<?>) photos).isEmpty()
                && ((List<?>) photos).get(0) instanceof StatusAttachment) {
            String path = ((StatusAttachment) ((List<?>) photos).get(0)).getThumbUrl();
            ((ImageView) findViewById(R.id.iv_photo_filter)).setImageBitmap(decode(path));
        }
        findViewById(R.id.btn_photo_filter_done).setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("sl", photos);
            setResult(RESULT_OK, data);
            finish();
        });
    }

    /**
     * The photo at path scaled down by powers of two to fit MAX_SIDE; null when it cannot be read.
     */
    public static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
