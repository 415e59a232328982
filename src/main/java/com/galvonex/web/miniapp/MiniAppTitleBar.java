/*
 * Provides the title bar view for mini app pages. It inflates its layout, exposes the back, home,
 * more, close and title views plus a popup for callers to wire up, and offers color and style
 * switches. Creating it also colors the hosting activity's status bar and fits the root to the
 * status bar. The dark and light styles swap the title color list and all four icons together, and
 * setNavigationBarColor keeps the bar background and the status bar color in step.
 */
package com.galvonex.web.miniapp;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yhej.yzj.R;

import popup.TitlebarPopup;
import statusbar.StatusBarUtils;
import screen.ScreenUtils;

public class MiniAppTitleBar extends FrameLayout {

    private ImageView ivBack, ivHome, ivMore,ivClose;
    private TextView tvTitle;
    private View rlRoot;
    private TitlebarPopup popupWindow;
    private Context context;

    public MiniAppTitleBar(Context context) {
        super(context);
        this.context = context;
        View.inflate(context, R.layout.titlebar_miniapp, this);
        // Only the code-created path sets match-parent width and wrap-content height; the XML path
        // keeps the layout params from its attributes.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initViews();
    }

    public MiniAppTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View.inflate(context, R.layout.titlebar_miniapp, this);
        initViews();
    }

    private void initViews() {
        rlRoot = findViewById(R.id.rl_titlebar_root);
        ivBack = findViewById(R.id.iv_back);
        ivHome = findViewById(R.id.iv_home);
        tvTitle = findViewById(R.id.tv_title);
        ivMore = findViewById(R.id.iv_more);
        ivClose = findViewById(R.id.iv_close);



        // One popup is created per bar, sized to wrap its content in both directions, with a style
        // resource for its animation.
        popupWindow = new TitlebarPopup(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.yzj_titlebar_pop_anim);

        // Status bar coloring needs an Activity; with any other context this step is skipped and
        // only the fitting below runs.
        if (context instanceof Activity) {
            StatusBarUtils.setStatusBarColorRes(((Activity) context), R.color.bg2, true);
        }
        ScreenUtils.fitStatusBar(rlRoot, false);
    }


    public ImageView getIvBack() {
        return ivBack;
    }

    public ImageView getIvClose() {
        return ivClose;
    }

    public ImageView getIvHome() {
        return ivHome;
    }

    public ImageView getIvMore() {
        return ivMore;
    }

    public TitlebarPopup getPopUpWindow() {
        return popupWindow;
    }

    public View getRlRoot() {
        return rlRoot;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public void setFullScreenBar(Activity activity){
        // Below API 23 the call does nothing. Otherwise it adds the layout-fullscreen flag to the
        // existing flags, keeping the others, so content draws under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            // The padding goes on this view, not the inner root, and equals the status bar height,
            // which pushes the title below the status bar.
            setPadding(0, ScreenUtils.getStatusBarHeight(activity),0,0);
        }
    }

    public void setNavigationBarColor(boolean isDarkBar,int color) {
        // The background goes on the inner root view, not on this view, and the status bar gets
        // the same color and dark flag.
        rlRoot.setBackgroundColor(color);
        setNavigationStyle(isDarkBar);
        if (context instanceof Activity) {
            StatusBarUtils.setStatusBarColor(((Activity) context), color, isDarkBar);
        }
    }

    public void setNavigationStyle(boolean isDarkBar) {
        // true picks the dark icon set with the fc1 color list, false the light set with fc6.
        // Every icon is replaced in both branches, so no mix of the two sets remains.
        if (isDarkBar) {
            tvTitle.setTextColor(context.getResources().getColorStateList(R.color.selector_text_fc1_fc1_50));
            ivBack.setImageResource(R.drawable.vector_mini_title_back_dark);
            ivHome.setImageResource(R.drawable.vector_mini_title_homepage_dark);
            ivMore.setImageResource(R.drawable.vector_mini_title_more_dark);
            ivClose.setImageResource(R.drawable.vector_mini_title_close_dark);
        } else {
            tvTitle.setTextColor(context.getResources().getColorStateList(R.color.selector_text_fc6_fc6_50));
            ivBack.setImageResource(R.drawable.vector_mini_title_back_light);
            ivHome.setImageResource(R.drawable.vector_mini_title_homepage_light);
            ivMore.setImageResource(R.drawable.vector_mini_title_more_light);
            ivClose.setImageResource(R.drawable.vector_mini_title_close_light);
        }

    }

    public void setPopUpDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        // The listener goes to the single popup created in initViews, the same one getPopUpWindow
        // returns.
        popupWindow.setOnDismissListener(onDismissListener);
    }

    public void setTitleRootBackgroundResource(int resid) {
        // This writes the same root view that setNavigationBarColor colors, so whichever call runs
        // last decides the background.
        rlRoot.setBackgroundResource(resid);
    }
}
