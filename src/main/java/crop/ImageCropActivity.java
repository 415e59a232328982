package crop;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.content.Intent;
import android.widget.ImageView;

import com.galvonex.utils.FileNameHelper;
import com.yhej.yzj.R;

import java.io.File;
import java.io.IOException;

/**
 * The image crop screen: shows the image, "done" saves it to the output path and returns
 * "IMAGE_URI" and "IMAGE_SAVE_PATH"; "cancel" or back returns nothing.
 */
public class ImageCropActivity extends Activity {

    static final String EXTRA_INPUT = "input_path";
    static final String EXTRA_OUTPUT = "output_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_crop_opsmedia);
        final String input = getIntent().getStringExtra(EXTRA_INPUT);
        final String output = getIntent().getStringExtra(EXTRA_OUTPUT);
        ((ImageView) findViewById(R.id.image_crop_image)).setImageBitmap(BitmapFactory.decodeFile(input));
        findViewById(R.id.image_crop_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.image_crop_done).setOnClickListener(v -> {
            try {
                FileNameHelper.copy(input, output);
                setResult(RESULT_OK, new Intent().putExtra("IMAGE_URI", Uri.fromFile(new File(output)))
                        .putExtra("IMAGE_SAVE_PATH", output));
            } catch (IOException e) {
                setResult(RESULT_CANCELED);
            }
            finish();
        });
    }
}
