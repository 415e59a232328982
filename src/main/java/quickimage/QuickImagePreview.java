package quickimage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.yhej.yzj.R;

import java.util.ArrayList;

import picker.MediaPicker;

/**
 * Shows the recent photo offered for quick sending; send returns it as the media picker does
 * ({@link MediaPicker#EXTRA_MEDIA_PICK_DATA}, {@link MediaPicker#EXTRA_OPEN_ORIGIN}), back
 * cancels.
 */
public class QuickImagePreview extends Activity {

    private static final String EXTRA_PATH = "extra_quick_image_path";

    public static void start(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, QuickImagePreview.class);
        intent.putExtra(EXTRA_PATH, path);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_image_preview);
        final String path = getIntent().getStringExtra(EXTRA_PATH);
        ((ImageView) findViewById(R.id.iv_quick_preview)).setImageBitmap(PhotoFilterActivity.decode(path));
        final CheckBox originBox = (CheckBox) findViewById(R.id.cb_quick_preview_origin);
        findViewById(R.id.btn_quick_preview_send).setOnClickListener(v -> {
            ArrayList<BMediaFile> picked = new ArrayList<>();
            picked.add(new BMediaFile(path));
            Intent data = new Intent();
            data.putExtra(MediaPicker.EXTRA_MEDIA_PICK_DATA, picked);
            data.putExtra(MediaPicker.EXTRA_OPEN_ORIGIN, originBox.isChecked());
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
