package com.melvenix.android.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.yhej.yzj.R;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.status.domain.StatusInfo;

import popup.TitlebarPopup;

/**
 * The app's top bar: a back button on the left (icon and text), a centred title and a button on
 * the right. It is a Toolbar so activities can make it their action bar; the title the action bar
 * sets is shown in the centred title view.
 */
public class TitleBar extends Toolbar {

    private static final int COLOR_DARK = Color.parseColor("#333333");
    private static final int COLOR_LIGHT = Color.WHITE;

    private TextView topLeftBtn;
    private TextView btnClose;
    private TextView topTitle;
    private TextView topRightBtn;
    private TextView popUpBtn;
    private TitlebarPopup popUpWindow;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentInsetsAbsolute(0, 0);
        topLeftBtn = new TextView(context);
        // the id screens check in their click listeners
        topLeftBtn.setId(R.id.btn_left);
        topLeftBtn.setGravity(Gravity.CENTER_VERTICAL);
        addView(topLeftBtn, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        btnClose = new TextView(context);
        btnClose.setGravity(Gravity.CENTER_VERTICAL);
        btnClose.setText(R.string.titlebar_close);
        btnClose.setVisibility(GONE);
        addView(btnClose, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        topTitle = new TextView(context);
        topTitle.setSingleLine(true);
        topTitle.setEllipsize(TextUtils.TruncateAt.END);
        topTitle.setTextSize(17);
        addView(topTitle, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        topRightBtn = new TextView(context);
        topRightBtn.setId(R.id.btn_right);
        topRightBtn.setGravity(Gravity.CENTER_VERTICAL);
        addView(topRightBtn, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        popUpBtn = new TextView(context);
        popUpBtn.setGravity(Gravity.CENTER_VERTICAL);
        popUpBtn.setVisibility(GONE);
        addView(popUpBtn, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        popUpWindow = new TitlebarPopup(context, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, R.style.yzj_titlebar_pop_anim);
        setBtnStyleDark(true);
    }

    /**
     * Dark buttons and title for a light bar, light ones for a dark bar.
     */
    public void setBtnStyleDark(boolean dark) {
        int color = dark ? COLOR_DARK : COLOR_LIGHT;
        topLeftBtn.setTextColor(color);
        btnClose.setTextColor(color);
        topRightBtn.setTextColor(color);
        topTitle.setTextColor(color);
    }

    /**
     * The left button shows the icon before the text; 0 removes the icon.
     */
    public void setLeftBtnIconAndText(int iconResId, String text) {
        Drawable icon = iconResId == 0 ? null : ContextCompat.getDrawable(getContext(), iconResId);
        topLeftBtn.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        topLeftBtn.setText(text);
    }

    public void setLeftBtnText(String text) {
        topLeftBtn.setText(text);
    }

    public void setLeftBtnText(int resId) {
        topLeftBtn.setText(resId);
    }

    /** Whether the right button takes taps. */
    public void setRightBtnEnable(boolean enable) {
        topRightBtn.setEnabled(enable);
    }

    public void setTopTitle(String title) {
        topTitle.setText(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Toolbar's constructor may set a title from XML before the views exist; the window title
        // (activity label, set after onCreate through the action bar) fills only an empty title.
        if (topTitle != null && TextUtils.isEmpty(topTitle.getText())) {
            topTitle.setText(title);
        }
    }

    public void setTopLeftClickListener(View.OnClickListener listener) {
        topLeftBtn.setOnClickListener(listener);
    }

    /** A tap on the title text. */
    public void setTitleClickListener(View.OnClickListener listener) {
        topTitle.setOnClickListener(listener);
    }

    public void setTopRightClickListener(View.OnClickListener listener) {
        topRightBtn.setOnClickListener(listener);
    }

    /**
     * Paints the bar with the colour resource bgColorRes; btnStyleDark as in setBtnStyleDark,
     * boldTitle draws the title in bold.
     */
    public void setTitleBgColorAndStyle(int bgColorRes, boolean btnStyleDark, boolean boldTitle) {
        setBackgroundColor(ContextCompat.getColor(getContext(), bgColorRes));
        setBtnStyleDark(btnStyleDark);
        topTitle.setTypeface(null, boldTitle ? Typeface.BOLD : Typeface.NORMAL);
    }

    /**
     * As the three-argument form; showBottomLine lifts the bar by 1dp so a thin shadow line
     * separates it from the content.
     */
    public void setTitleBgColorAndStyle(int bgColorRes, boolean btnStyleDark, boolean boldTitle, boolean showBottomLine) {
        setTitleBgColorAndStyle(bgColorRes, btnStyleDark, boldTitle);
        setElevation(showBottomLine ? getResources().getDisplayMetrics().density : 0f);
    }

    public void setRightBtnTextColor(int colorRes) {
        topRightBtn.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /** Changes the left button's icon and keeps its text. */
    public void setLeftBtnIcon(int iconResId) {
        setLeftBtnIconAndText(iconResId, topLeftBtn.getText().toString());
    }

    public void setTopTitle(int resId) {
        topTitle.setText(resId);
    }

    public void setTopTextColor(int colorRes) {
        topTitle.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setRightBtnText(int resId) {
        topRightBtn.setText(resId);
    }

    public void setRightBtnText(CharSequence text) {
        topRightBtn.setText(text);
    }

    /** visibility is one of View.VISIBLE, INVISIBLE and GONE. */
    public void setRightBtnStatus(int visibility) {
        topRightBtn.setVisibility(visibility);
    }

    /** Lets the activity draw under the status bar, with this bar moved down below it. */
    public void setFullScreenBar(Activity activity) {
        statusbar.StatusBarUtils.setTranslucentStatus(activity);
        setPadding(getPaddingLeft(), statusbar.StatusBarUtils.getStatusBarHeight(activity), getPaddingRight(), getPaddingBottom());
    }

    /** Gives the activity's status bar the colour of this bar. */
    public void setSystemStatusBg(Activity activity) {
        if (getBackground() instanceof ColorDrawable) {
            activity.getWindow().setStatusBarColor(((ColorDrawable) getBackground()).getColor());
        }
    }

    /** The send button is the right-hand button. */
    public TextView getSendBtn() {
        return topRightBtn;
    }

    public TextView getTopLeftBtn() {
        return topLeftBtn;
    }

    /** Shows (View.VISIBLE) or hides the close button next to the back button. */
    public void setBtnClose(int visibility) {
        btnClose.setVisibility(visibility);
    }

    public TextView getBtn_close() {
        return btnClose;
    }

    /** Hides the whole bar (a page's hideWebViewTitle). */
    public void hide() {
        setVisibility(GONE);
    }

    /** Shows or hides the pop-up (menu) button at the right end; visibility as in View. */
    public void setPopUpBtnStatus(int visibility) {
        popUpBtn.setVisibility(visibility);
    }

    /** The menu the pop-up button opens. */
    public TitlebarPopup getPopUpWindow() {
        return popUpWindow;
    }

    public void setPopUpBtnIcon(int iconResId) {
        popUpBtn.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
    }

    public TextView getPopUpBtn() {
        return popUpBtn;
    }

    public String getTopTitle() {
        return topTitle.getText().toString();
    }

    public void setPopUpBtnText(String text) {
        popUpBtn.setText(text);
    }

    public void setTopPopClickListener(View.OnClickListener listener) {
        popUpBtn.setOnClickListener(listener);
    }

    /** Shows or hides the back button at the left end; visibility as in View. */
    public void setLeftBtnStatus(int visibility) {
        topLeftBtn.setVisibility(visibility);
    }

    private android.widget.LinearLayout rightAdminLayout;
    private TextView rightAdmin;
    private View userAdminTip;
    private TextView topSpecialAttentionBtn;
    private int specialAttentionState;

    /** The right button shows the icon before the text; 0 removes the icon. */
    public void setRightBtnIconAndText(int iconResId, String text) {
        Drawable icon = iconResId == 0 ? null : ContextCompat.getDrawable(getContext(), iconResId);
        topRightBtn.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        topRightBtn.setText(text);
    }

    public TextView getTopRightBtn() {
        return topRightBtn;
    }

    public TextView getTopTitleView() {
        return topTitle;
    }

    /** The bar's background as a drawable (or colour) resource. */
    public void setActionBarBackgroundDrawableId(int resId) {
        setBackgroundResource(resId);
    }

    /** The bar's background opacity, 0 (clear) to 255. */
    public void setActionBarAlpha(int alpha) {
        if (getBackground() != null) {
            getBackground().mutate().setAlpha(alpha);
        }
    }

    /** The background behind the centred title. */
    public void setTitleBackgroundResource(int resId) {
        topTitle.setBackgroundResource(resId);
    }

    /** Shows (View.VISIBLE) or hides the thin line under the bar. */
    public void setTitleDividelineVisible(int visibility) {
        setElevation(visibility == VISIBLE ? getResources().getDisplayMetrics().density : 0f);
    }

    /**
     * The admin button at the right (a label with a tip dot); it appears once its background is
     * set.
     */
    public void setTopAdminBackground(int resId) {
        getRightAdminLayout().setBackgroundResource(resId);
        rightAdminLayout.setVisibility(VISIBLE);
    }

    public void setTopAdminClickListener(View.OnClickListener listener) {
        getRightAdminLayout().setOnClickListener(listener);
    }

    public TextView getRightAdmin() {
        getRightAdminLayout();
        return rightAdmin;
    }

    public android.widget.LinearLayout getRightAdminLayout() {
        if (rightAdminLayout == null) {
            rightAdminLayout = new android.widget.LinearLayout(getContext());
            rightAdminLayout.setGravity(Gravity.CENTER_VERTICAL);
            rightAdminLayout.setVisibility(GONE);
            rightAdmin = new TextView(getContext());
            rightAdmin.setTextColor(topRightBtn.getCurrentTextColor());
            rightAdminLayout.addView(rightAdmin);
            int dot = (int) (6 * getResources().getDisplayMetrics().density);
            userAdminTip = new View(getContext());
            userAdminTip.setBackgroundColor(Color.RED);
            userAdminTip.setVisibility(GONE);
            rightAdminLayout.addView(userAdminTip, new android.widget.LinearLayout.LayoutParams(dot, dot));
            addView(rightAdminLayout, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        }
        return rightAdminLayout;
    }

    /** The tip dot on the admin button; visibility as in View. */
    public void setUserAdminTipStatus(int visibility) {
        getRightAdminLayout();
        userAdminTip.setVisibility(visibility);
    }

    /**
     * The special-attention button: 0 hides it, 1 shows it for a person not followed, 2 for a
     * followed one.
     */
    public void setTopSpecialAttentionButton(int state) {
        if (topSpecialAttentionBtn == null) {
            topSpecialAttentionBtn = new TextView(getContext());
            topSpecialAttentionBtn.setGravity(Gravity.CENTER_VERTICAL);
            topSpecialAttentionBtn.setTextColor(topRightBtn.getCurrentTextColor());
            addView(topSpecialAttentionBtn, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        }
        specialAttentionState = state;
        topSpecialAttentionBtn.setVisibility(state == 0 ? GONE : VISIBLE);
        topSpecialAttentionBtn.setText(state == 2 ? "\u2605" : "\u2606");
    }

    /** Whether the button shows a followed person (state 2). */
    public boolean isSpecialAttention() {
        return specialAttentionState == 2;
    }

    public void setTopSpecialAttentionClickListener(View.OnClickListener listener) {
        if (topSpecialAttentionBtn == null) {
            setTopSpecialAttentionButton(0);
        }
        topSpecialAttentionBtn.setOnClickListener(listener);
    }

    private TextView rightBtnIconTwo;
    private ImageView announcementBtn;
    private ProgressBar fetchingView;
    private BadgeView topRightBadge;

    /** The second button at the right end (left of the first; an icon or a text), created on first use. */
    public TextView getRightBtnIconTwo() {
        if (rightBtnIconTwo == null) {
            rightBtnIconTwo = new TextView(getContext());
            rightBtnIconTwo.setGravity(Gravity.CENTER_VERTICAL);
            addView(rightBtnIconTwo, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        }
        return rightBtnIconTwo;
    }

    public void setRightBtnIconTwo(int iconResId) {
        getRightBtnIconTwo().setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
    }

    public void setTopRightTwoClickListener(View.OnClickListener listener) {
        getRightBtnIconTwo().setOnClickListener(listener);
    }

    /** The announcement button at the right end, created on first use. */
    private ImageView getAnnouncementBtn() {
        if (announcementBtn == null) {
            announcementBtn = new ImageView(getContext());
            announcementBtn.setVisibility(GONE);
            addView(announcementBtn, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        }
        return announcementBtn;
    }

    public void setAnnouncementVisibility(int visibility) {
        getAnnouncementBtn().setVisibility(visibility);
    }

    /** The announcement button's background drawable resource. */
    public void setAnnouncementBackgroup(int drawableResId) {
        getAnnouncementBtn().setBackgroundResource(drawableResId);
    }

    public void setAnnouncementListener(View.OnClickListener listener) {
        getAnnouncementBtn().setOnClickListener(listener);
    }

    /** The right button shows the icon and no text. */
    public void setRightBtnIcon(int iconResId) {
        Drawable icon = iconResId == 0 ? null : ContextCompat.getDrawable(getContext(), iconResId);
        topRightBtn.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        topRightBtn.setText(null);
    }

    /** A dot badge on the right button. */
    public void setTopRightBadge() {
        if (topRightBadge == null) {
            topRightBadge = new BadgeView(getContext(), topRightBtn);
            topRightBadge.setBadgePosition(2);
        }
        topRightBadge.show(8, 0, 0);
    }

    public void clearTopRightBadge() {
        if (topRightBadge != null) {
            topRightBadge.hide();
        }
    }

    /** The centred chat title. */
    public TextView getChatTitle() {
        return topTitle;
    }

    /** Paints the bar with the colour value color (not a resource). */
    public void setTitlebarBackground(int color) {
        setBackgroundColor(color);
    }

    /** The chat title is the group's name. */
    public void setChatTopTitle(Group group) {
        topTitle.setText(group.groupName);
    }

    /** The chat title is the person's name; a click on it goes to listener. */
    public void setChatTopTitle(PersonDetail person, View.OnClickListener listener) {
        topTitle.setText(person.name);
        topTitle.setOnClickListener(listener);
    }

    /** An icon at the right of the title (e.g. the PC-online mark); 0 removes it. */
    public void setGroupNameRightDrawable(int drawableResId) {
        Drawable icon = drawableResId == 0 ? null : ContextCompat.getDrawable(getContext(), drawableResId);
        topTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
    }

    /**
     * Shows the person's work status by the title: emojiResId is the drawable of the status emoji,
     * 0 for none. The title is the group's name when there is a group, else the person's.
     */
    public void setWorkStatus(Group group, PersonDetail person, StatusInfo status, Integer emojiResId) {
        topTitle.setText(group != null ? group.groupName : person.name);
        setGroupNameRightDrawable(emojiResId == null ? 0 : emojiResId);
    }

    /**
     * Shows (View.VISIBLE) or hides the fetching indicator by the title; an external chat shows it
     * in the light colour.
     */
    public void setFetchingMode(int visibility, boolean external) {
        if (fetchingView == null) {
            fetchingView = new ProgressBar(getContext());
            addView(fetchingView, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        fetchingView.setAlpha(external ? 0.6f : 1f);
        fetchingView.setVisibility(visibility);
    }

    /** Whether the fetching indicator shows. */
    public boolean isFetching() {
        return fetchingView != null && fetchingView.getVisibility() == VISIBLE;
    }

    // ************************* web page title bar *************************

    private ImageView leftAvatar;

    /** Caps the title's width in pixels, so a long title stays centred between the buttons. */
    public void setTitleTextWidth(int width) {
        topTitle.setMaxWidth(width);
    }

    public void setLeftBtnTextColor(int colorRes) {
        int color = ContextCompat.getColor(getContext(), colorRes);
        topLeftBtn.setTextColor(color);
        btnClose.setTextColor(color);
    }

    /** Light (white) buttons and title, for a dark or see-through bar. */
    public void setBtnStyleLight(boolean light) {
        setBtnStyleDark(!light);
    }

    /** As setTitleBgColorAndStyle, with the colour value color (not a resource). */
    public void setTitleBackgroundColorAndStyle(int color, boolean btnStyleDark, boolean boldTitle, boolean showBottomLine) {
        setBackgroundColor(color);
        setBtnStyleDark(btnStyleDark);
        topTitle.setTypeface(null, boldTitle ? Typeface.BOLD : Typeface.NORMAL);
        setElevation(showBottomLine ? getResources().getDisplayMetrics().density : 0f);
    }

    /** Shows the second right button with the icon (and text, may be null) and its tap listener. */
    public void setRightIconBtn(int iconResId, String text, View.OnClickListener listener) {
        TextView button = getRightBtnIconTwo();
        button.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(VISIBLE);
    }

    /** The avatar at the left end (hidden until a page shows it), created on first use. */
    public View getLeftAvatar() {
        if (leftAvatar == null) {
            leftAvatar = new ImageView(getContext());
            leftAvatar.setVisibility(GONE);
            addView(leftAvatar, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        }
        return leftAvatar;
    }
}
