/*
 * Shows a full-screen popup with a feedback group QR code. A long press on the code opens a bottom
 * dialog offering to save the code image to the album or to recognize it, and a tap on the root
 * view dismisses the popup. The bottom dialog and its item list are built on the first long press
 * and reused afterwards. Saving decodes a bundled drawable and hands it to PersonManager;
 * recognizing passes a fixed URL to PersonManager's QR handler.
 */
package app.search.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.melvenix.android.dailog.DialogBottom;

import util.FileLoadView;

import java.util.ArrayList;
import java.util.List;

import res.DrawableRes2;
import res.IdRes2;
import res.StringRes2;
import res.StyleRes2;

import person.PersonManager;

/**
 * 意见反馈群二维码
 */
public class FeedbackQrPopup extends PopupWindow {


    private Activity activity;
    private DialogBottom dialog;
    private List<Integer> menuIds;

    /**
     * 反馈群二维码
     *
     * @param activity 上下文
     * @param view     展示布局
     */
    public FeedbackQrPopup(Activity activity, View view) {
        // Match-parent in both directions with focusable true, so the popup covers the window and
        // takes touch focus.
        super(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.activity = activity;
        setAnimationStyle(StyleRes2.m_search_pop_anim_style);
        initViews(view);
    }


    private void initViews(View v) {
        ImageView ivQrCode = v.findViewById(IdRes2.feedback_qrcode_iv);
        ivQrCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu();
                // Returning true consumes the long press, so no click event follows it.
                return true;
            }
        });
        ImageView ivIcon = v.findViewById(IdRes2.feed_back_group_header_icon);
        // The icon drawable is loaded and converted to a bitmap before being set on the view.
        ivIcon.setImageBitmap(FileLoadView.toBitmap(FileLoadView.loadDrawable(DrawableRes2.m_search_yun_icon)));
        // A tap anywhere on the root view closes the popup.
        v.findViewById(IdRes2.feedback_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 显示长按popupMenu
     */
    private void showMenu() {
        // Dialog and menu ids are created only once; later long presses reuse them, keeping the
        // order save, recognize, cancel.
        if (dialog == null) {
            dialog = new DialogBottom(activity);
            menuIds = new ArrayList<>();
            menuIds.add(StringRes2.m_search_save_to_local);
            menuIds.add(StringRes2.m_search_btn_dialog_qrcode);
            menuIds.add(StringRes2.m_search_text_cancel);
        }
        showActionDialog();
    }


    /**
     * 底部对话框
     */
    private void showActionDialog() {
        dialog.showItems(menuIds, new DialogBottom.OnItemClickListener() {
            @Override
            public void onItemClick(int id) {
                // The dialog closes first for every item; cancel matches neither branch below, so
                // it does nothing more.
                dialog.dismiss();
                if (id == StringRes2.m_search_save_to_local) {
                    //保存二维码到相册
                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), DrawableRes2.m_search_feedback_qrcode);
                    // The bitmap is decoded again on each save and written under a fixed file
                    // name, so repeated saves use the same name.
                    PersonManager.getInstance().saveBitmap(activity, bitmap, "feedback_group_qrcode.png");
                } else if (id == StringRes2.m_search_btn_dialog_qrcode) {
                    //识别二维码
                    PersonManager.getInstance().handleQrCodeUrl(activity,
                            "https://short.example/s/feedbackgroup?function=profile&id=feedback_group_ext");
                }
            }
        });
    }

    public void showAtCenter() {
        // Anchored to the activity's decor view with zero offsets, so the popup sits centered in
        // the window.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }


}
