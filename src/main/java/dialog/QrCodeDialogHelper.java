package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yhej.yzj.R;

import image.ImageLoader;

/**
 * The enlarged QR code of a person: the photo, the name and the code, closed by a tap.
 */
public final class QrCodeDialogHelper {

    private QrCodeDialogHelper() {
    }

    public static Dialog createQrCodeDialog(Activity activity, String photoUrl, String name, Bitmap qrBitmap) {
        final Dialog dialog = new Dialog(activity);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        ImageView photo = new ImageView(activity);
        ImageLoader.loadImage(activity, photoUrl, photo, R.drawable.common_img_people);
        root.addView(photo, new LinearLayout.LayoutParams(padding * 3, padding * 3));
        TextView nameView = new TextView(activity);
        nameView.setText(name);
        root.addView(nameView);
        ImageView code = new ImageView(activity);
        code.setImageBitmap(qrBitmap);
        root.addView(code);
        root.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(root);
        return dialog;
    }
}
