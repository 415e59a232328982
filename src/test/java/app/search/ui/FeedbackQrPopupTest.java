package app.search.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvonex.web.ui.WebActivity;
import com.yhej.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FeedbackQrPopupTest {

    private static FrameLayout popupView(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        root.setId(R.id.feedback_root);
        ImageView qr = new ImageView(activity);
        qr.setId(R.id.feedback_qrcode_iv);
        ImageView icon = new ImageView(activity);
        icon.setId(R.id.feed_back_group_header_icon);
        root.addView(qr);
        root.addView(icon);
        return root;
    }

    private static LinearLayout menuRows() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup content = dialog.findViewById(android.R.id.content);
        return (LinearLayout) content.getChildAt(0);
    }

    @Test
    public void longPressMenuSavesQrCodeOrOpensItsLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout view = popupView(activity);
        FeedbackQrPopup popup = new FeedbackQrPopup(activity, view);
        popup.showAtCenter();
        assertTrue(popup.isShowing());

        view.findViewById(R.id.feedback_qrcode_iv).performLongClick();
        LinearLayout rows = menuRows();
        assertEquals(3, rows.getChildCount());
        assertEquals(activity.getString(R.string.m_search_save_to_local),
                ((android.widget.TextView) rows.getChildAt(0)).getText().toString());

        rows.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "feedback_group_qrcode.png");
        assertTrue(saved.length() > 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        view.findViewById(R.id.feedback_qrcode_iv).performLongClick();
        menuRows().getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra(WebActivity.EXTRA_URL).contains("feedbackgroup"));

        view.performClick();
        assertFalse(popup.isShowing());
    }
}
