/*
 * Wraps one row view of a list: the constructor looks up its children once, and the setters,
 * getters and binders then change their text, visibility, drawables, click listeners and avatar
 * images. initAttrs reads styled XML attributes into the show flags and avatar dimensions and
 * applies them as visibilities and sizes, so those flags take effect only when it runs. Avatars go
 * into avatarView through ImageLoader or Glide, and group avatars first resolve relative urls
 * against AppContext.getBaseUrl(). Several setters ignore empty input and leave earlier text in
 * place, while setFirstLine and setSecondLine clear the line instead, which matters when a row is
 * reused.
 */
package ui.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.melvenix.android.ui.view.BadgeView;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.common.BaseHolder;

import app.AppContext;
import app.resources.ColorRes2;
import app.resources.DrawableRes2;
import app.resources.IdRes2;
import app.resources.StringRes3;
import app.resources.StyleableRes;

import db.DensityUtils;
import db.StringUtils;

import image.ImageLoader;

import transformations.CropCircleTransformation;

/**
 * ClassName: CommonListItemHolder
 */
public class CommonListItemHolder extends BaseHolder {

    public LinearLayout nameLayout;
    public ImageView avatarView;
    private TextView firstLineText;
    private TextView secondLineText;
    private ImageView outsideFriendsIcon;
    private TextView rightButton;
    private TextView iconManagerText;
    private TextView thirdText;
    private ImageView leftCheckIcon;
    private ImageView rightIconView;
    private RelativeLayout avatarLayout;
    private ImageView rightArrow;
    private RelativeLayout rootLayout;
    private ImageView relationBottomIcon;
    private View secondLayout;
    private TextView createTimeText;//创建时间
    private TextView fileSizeText;//文件大小
    private TextView fileOwnerText;//谁发送的
    private TextView timeText;
    private ImageView topAvatarIcon;
    private View leftFirstAvatarLayout;

    private TextView groupClassIcon;//聊天部分群组图标表示
    private TextView groupClassConsumerText;//聊天部分顾客组

    private RelativeLayout freeCallRootLayout;
    private RelativeLayout rightOperateLayout;

    private ImageView freeCallIcon;
    private ImageView sendMsgIcon;
    private TextView contactPersonIconText;
    private LinearLayout contactStatusLayout;
    private ImageView contactStatusIcon;//人脉状态标识
    private TextView contactStatusText;//人脉状态文字

    private LinearLayout contactDeleteLayout;

    private TableLayout tableLayout;
    private TextView partTimeText;

    /**
     * Defaults used when initAttrs gets no attributes or an attribute is absent: avatar and second
     * line shown, the other optional parts hidden.
     */
    private boolean showAvatar = true;
    private boolean showSecondText = true;
    private boolean showRightText = false;
    private boolean showOuterIcon = false;
    private boolean showThirdText = false;
    private boolean hasExtraFlag = false;
    private boolean showRightIcon = false;
    public CommonListItemHolder(Context context, View view) {
        super(context);
        avatarView = (ImageView) view.findViewById(IdRes2.avatar);
        firstLineText = (TextView) view.findViewById(IdRes2.first_line_text);
        secondLineText = (TextView) view.findViewById(IdRes2.second_line_text);
        outsideFriendsIcon = (ImageView) view.findViewById(IdRes2.outside_friends_icon);
        rightButton = (TextView) view.findViewById(IdRes2.right_btn);
        thirdText = (TextView) view.findViewById(IdRes2.third_text);
        leftCheckIcon = (ImageView) view.findViewById(IdRes2.left_check_icon);
        // The badge is built on the avatar view, so avatarView must be found in the layout before
        // this line runs.
        badgeView = new BadgeView(avatarView.getContext(), avatarView);
        nameLayout = (LinearLayout) view.findViewById(IdRes2.llName);
        rightIconView = (ImageView) view.findViewById(IdRes2.right_icon);
        avatarLayout = (RelativeLayout) view.findViewById(IdRes2.avatar_layout);
        rightArrow = (ImageView) view.findViewById(IdRes2.right_arrow);
        rootLayout = (RelativeLayout) view.findViewById(IdRes2.root);
        iconManagerText = (TextView) view.findViewById(IdRes2.tv_icon_manager);
        partTimeText = (TextView) view.findViewById(IdRes2.tv_part_time);
        relationBottomIcon = (ImageView) view.findViewById(IdRes2.relation__bottom_icon);
        secondLayout = view.findViewById(IdRes2.second_layout);
        createTimeText = (TextView) view.findViewById(IdRes2.createTimeMin);
        fileSizeText = (TextView) view.findViewById(IdRes2.fileSize);
        fileOwnerText = (TextView) view.findViewById(IdRes2.tv_fileowner);
        timeText = (TextView) view.findViewById(IdRes2.time);
        topAvatarIcon = (ImageView) view.findViewById(IdRes2.common_item_withavatar_iv_top);
        leftFirstAvatarLayout = view.findViewById(IdRes2.left_first_avatar_layout);

        groupClassIcon = (TextView) view.findViewById(IdRes2.group_class_icon);
        groupClassConsumerText = (TextView) view.findViewById(IdRes2.group_class_consumer);

        freeCallRootLayout = (RelativeLayout) view.findViewById(IdRes2.rl_freecall_and_sendmsg_root);
        rightOperateLayout = (RelativeLayout) view.findViewById(IdRes2.rl_right_operate_view);
        freeCallIcon = (ImageView) view.findViewById(IdRes2.iv_free_call);
        sendMsgIcon = (ImageView) view.findViewById(IdRes2.iv_send_msg);

        contactPersonIconText = (TextView) view.findViewById(IdRes2.tv_contact_person_icon);
        contactStatusLayout = (LinearLayout) view.findViewById(IdRes2.contact_status_ll_root);
        contactStatusIcon = (ImageView) view.findViewById(IdRes2.contact_status_iv_icon);
        contactStatusText = (TextView) view.findViewById(IdRes2.contact_status_tv_content);
        contactDeleteLayout = (LinearLayout) view.findViewById(IdRes2.contact_person_delete_btn);

        tableLayout = (TableLayout) view.findViewById(IdRes2.table_layout);



    }


    /**
     * Inserts draftMsg into the ext_586 format string and colors characters 0 to 3 of the result,
     * so the format must put at least four characters there. An empty or null draft returns
     * without touching view, which keeps its old text.
     */
    private void highlightText(String draftMsg, TextView view) {
        if (!TextUtils.isEmpty(draftMsg)) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(String.format(context.getString(StringRes3.ext_586), draftMsg));
            ForegroundColorSpan captureSpan = new ForegroundColorSpan(view.getContext().getResources().getColor(ColorRes2.invites_colleagues_point));
            spannableStringBuilder.setSpan(captureSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(spannableStringBuilder);
        }
    }


    /**
     * Hiding also hides the customer label, but showing sets only the group icon and leaves the
     * customer label as it was.
     */
    public void setExtGroupVisible(boolean isExt) {
        if (isExt) {
            groupClassIcon.setText(StringRes3.ext_group);
            groupClassIcon.setVisibility(View.VISIBLE);
            groupClassIcon.setBackgroundResource(DrawableRes2.bg_ext_group_icon);
        } else {
            groupClassIcon.setVisibility(View.GONE);
            groupClassConsumerText.setVisibility(View.GONE);
        }
    }


    /**
     * Empty input is ignored, so a reused row keeps the previous time; setCreateTimeVisibility
     * controls whether it shows.
     */
    public void setCreateTime(String createTime) {
        if (!StringUtils.isEmpty(createTime)) {
            createTimeText.setText(createTime);
        }
    }

    public void setFileOwner(String fileOwner) {
        if (!StringUtils.isEmpty(fileOwner)) {
            fileOwnerText.setText(fileOwner);
        }
    }

    public void setFileSize(String fileSize) {
        if (!StringUtils.isEmpty(fileSize)) {
            fileSizeText.setText(fileSize);
        }
    }

    /**
     * Null or empty becomes an empty string, which clears text left from a reused row instead of
     * keeping it.
     */
    public void setFirstLine(String line) {
        if (StringUtils.isEmpty(line)) {
            firstLineText.setText("");
        } else {
            firstLineText.setText(line);
        }
    }


    /**
     * Both labels are hidden first, so each call starts from a clean state. Then groupType picks
     * the badge text and background. For example "customer" with isExt false shows only the
     * customer label, "entire" reuses the dept background with its own text, and an unknown type
     * shows the ext badge only when isExt is true.
     */
    public void setLeftCheckTagUnused(String groupType, boolean isExt) {
        groupClassIcon.setVisibility(View.GONE);
        groupClassConsumerText.setVisibility(View.GONE);
        if (TextUtils.equals(groupType, "customer")) {
            groupClassConsumerText.setVisibility(View.VISIBLE);
            if (isExt) {
                groupClassIcon.setText(StringRes3.ext_group);
                groupClassIcon.setVisibility(View.VISIBLE);
                groupClassIcon.setBackgroundResource(DrawableRes2.bg_ext_group_icon);
            }
        } else if (TextUtils.equals(groupType, "dept")) {
            groupClassIcon.setText(StringRes3.ext_588);
            groupClassIcon.setVisibility(View.VISIBLE);
            groupClassIcon.setBackgroundResource(DrawableRes2.bg_dept_group_icon);
        } else if (TextUtils.equals(groupType, "role")) {
            groupClassIcon.setText(StringRes3.ext_588_3);
            groupClassIcon.setVisibility(View.VISIBLE);
            groupClassIcon.setBackgroundResource(DrawableRes2.bg_role_group_icon);
        } else if (TextUtils.equals(groupType, "entire")) {
            groupClassIcon.setText(StringRes3.ext_588_1);
            groupClassIcon.setVisibility(View.VISIBLE);
            groupClassIcon.setBackgroundResource(DrawableRes2.bg_dept_group_icon);
        } else if (TextUtils.equals(groupType, "space")) {
            groupClassIcon.setText(StringRes3.ext_588_2);
            groupClassIcon.setVisibility(View.VISIBLE);
            groupClassIcon.setBackgroundResource(DrawableRes2.bg_linkspace_group_icon);
        } else {
            if (isExt) {
                groupClassIcon.setText(StringRes3.ext_group);
                groupClassIcon.setVisibility(View.VISIBLE);
                groupClassIcon.setBackgroundResource(DrawableRes2.bg_ext_group_icon);
            }
        }
    }


    /**
     * model must be non-null. A non-empty draft takes priority and is shown highlighted; otherwise
     * the last message content is rendered by GroupMessageFormatter into the second line.
     */
    public void setGroupMessage(Group model) {
        if (!StringUtils.isEmpty(model.draftMsg)) {
            highlightText(model.draftMsg, secondLineText);
        } else {
            String content = model.lastMsgContent;
            GroupMessageFormatter.showLastMessage(0, model, secondLineText, content);
        }
    }

    /**
     * The three avatar dimensions stay 0 when not given, and 0 later means "leave the layout as
     * declared".
     */
    @Override
    public void initAttrs(AttributeSet attrs) {
        int avatarLayoutHeight = 0;
        int avatarLayoutPadding = 0;
        int avatarLayoutMargin = 0;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.CommonListItem);
            if (null != typedArray) {
                // Each read falls back to the field's current value, so attributes override only
                // what they name.
                showAvatar = typedArray.getBoolean(StyleableRes.CommonListItem_show_avator, showAvatar);
                showSecondText = typedArray.getBoolean(StyleableRes.CommonListItem_show_second_text, showSecondText);
                showRightText = typedArray.getBoolean(StyleableRes.CommonListItem_show_right_text, showRightText);
                showOuterIcon = typedArray.getBoolean(StyleableRes.CommonListItem_show_outter_icon, showOuterIcon);
                showThirdText = typedArray.getBoolean(StyleableRes.CommonListItem_show_third_text, showThirdText);
                showRightIcon = typedArray.getBoolean(StyleableRes.CommonListItem_show_right_icon, showRightIcon);

                avatarLayoutHeight = typedArray.getDimensionPixelSize(StyleableRes.CommonListItem_avatar_layout_height, 0);
                avatarLayoutPadding = typedArray.getDimensionPixelSize(StyleableRes.CommonListItem_avatar_layout_padding, 0);
                avatarLayoutMargin = typedArray.getDimensionPixelSize(StyleableRes.CommonListItem_avatar_layout_margin, 0);

                // INVISIBLE rather than GONE keeps the arrow's space, so text alignment does not
                // shift between rows with and without it.
                if (typedArray.getBoolean(StyleableRes.CommonListItem_show_right_arrow, false)) {
                    rightArrow.setVisibility(View.VISIBLE);
                } else {
                    rightArrow.setVisibility(View.INVISIBLE);
                }

                // right button
                int resId = typedArray.getColor(StyleableRes.CommonListItem_right_text_color, 0);
                if (resId != 0) {
                    rightButton.setTextColor(resId);
                } else {
                    rightButton.setBackgroundResource(DrawableRes2.selector_bg_btn_invite);
                }
                // Pixel size from the dimension, applied with COMPLEX_UNIT_PX so it is not scaled
                // a second time.
                int size = typedArray.getDimensionPixelSize(StyleableRes.CommonListItem_right_text_size, 0);
                if (size != 0) {
                    rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                }

                // Recycled only after every attribute has been read, since a TypedArray must not
                // be used after recycle.
                typedArray.recycle();
            }
        }

        // The avatar becomes a square of the given height. For example height 40 px, padding 4 px
        // and margin 6 px give a 40 by 40 box, 4 px padding on every side, and 6 px margins on
        // left and right only, top and bottom set to 0.
        if(showAvatar && avatarLayoutHeight != 0){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) avatarLayout.getLayoutParams();
            layoutParams.height = avatarLayoutHeight;
            layoutParams.width = avatarLayoutHeight;
            if(avatarLayoutPadding != 0){
                avatarLayout.setPadding(avatarLayoutPadding, avatarLayoutPadding, avatarLayoutPadding, avatarLayoutPadding);
            }
            if( avatarLayoutMargin != 0){
                layoutParams.setMargins(avatarLayoutMargin, 0, avatarLayoutMargin, 0);
            }
            avatarLayout.setLayoutParams(layoutParams);
        }



        // These run even when attrs is null, so the defaults above are always applied to the
        // views.
        avatarLayout.setVisibility(showAvatar ? View.VISIBLE : View.GONE);
        secondLineText.setVisibility(showSecondText ? View.VISIBLE : View.GONE);
        // The second layout is only hidden here, never shown; setSecondLineVisibility can make it
        // visible again.
        if (!showSecondText) {
            secondLayout.setVisibility(View.GONE);
        }
        rightButton.setVisibility(showRightText ? View.VISIBLE : View.GONE);
        outsideFriendsIcon.setVisibility(showOuterIcon ? View.VISIBLE : View.GONE);
        thirdText.setVisibility(showThirdText ? View.VISIBLE : View.GONE);
        //hide the right icon
        rightIconView.setVisibility(showRightIcon ? View.VISIBLE : View.GONE);
    }

    /** The icon at the row's right end, which shows the phone of a contact. */
    public ImageView getPhoneIcon() {
        return rightIconView;
    }

    /**
     * Unlike setRightIconImage, this also makes the icon visible.
     */
    public void showRightIcon(int resID) {
        rightIconView.setVisibility(View.VISIBLE);
        rightIconView.setImageResource(resID);
    }

    public void setRightIconImage(@DrawableRes int resId) {
        if (rightIconView == null) {
            return;
        }
        rightIconView.setImageResource(resId);
    }

    /**
     * Empty or null text is ignored and the button keeps its current label.
     */
    public void setRightButtonText(String text) {
        if (StringUtils.isEmpty(text)) {
            return;
        }
        rightButton.setText(text);

    }

    /**
     * Same rule as setFirstLine: empty input clears the line.
     */
    public void setSecondLine(String line) {
        if (StringUtils.isEmpty(line)) {
            secondLineText.setText("");
        } else {
            secondLineText.setText(line);
        }
    }


    /**
     * Each side of the drawable is capped at 15 dp independently and placed at the text's right, 8
     * raw pixels from it. For example a 48 by 24 px drawable at density 2 (15 dp = 30 px) gets
     * bounds 30 by 24.
     */
    public void setSecondLineIcon(int resId) {
        Drawable drawable = secondLineText.getContext().getResources().getDrawable(resId);
        secondLineText.setCompoundDrawablePadding(8);
        drawable.setBounds(0, 0, Math.min(drawable.getMinimumWidth(), DensityUtils.dp2px(context, 15.0f)),
                Math.min(drawable.getMinimumHeight(), DensityUtils.dp2px(context, 15.0f)));
        secondLineText.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Sets both the text and its container, so a hidden second line takes no space.
     */
    public void setSecondLineVisibility(int visibility) {
        secondLineText.setVisibility(visibility);
        secondLayout.setVisibility(visibility);
    }


    /**
     * Unlike the second-line icon, the drawable keeps its full minimum size with no cap.
     */
    public void setFirstLineIcon(int res) {
        if (firstLineText == null) {
            return;
        }
        Drawable drawable = firstLineText.getContext().getResources().getDrawable(res);
        firstLineText.setCompoundDrawablePadding(8);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        firstLineText.setCompoundDrawables(null, null, drawable, null);
    }


    /**
     * Only makes the time visible, never hides it; empty input leaves both text and visibility
     * unchanged.
     */
    public void setTimeText(String time) {
        if (!StringUtils.isEmpty(time)) {
            if (timeText.getVisibility() == View.GONE) {
                timeText.setVisibility(View.VISIBLE);
            }
            timeText.setText(time);
        }
    }

    /**
     * The relation marker is hidden before the null check, so a reused row never keeps it from a
     * previous group, even when group is null and the avatar is left as it was.
     */
    public void bindGroupAvatar(Group group, @DrawableRes int personResId) {

        relationBottomIcon.setVisibility(View.GONE);
        if (group == null) {
            return;
        }

        // 直接显示默认头像
        if(group.isInventGroup()) {
            avatarView.setImageResource(personResId);
            return;
        }

        // Any url not starting with "http" (which covers https too) is treated as relative. For
        // example "/img/a.png" becomes the base url followed by "/img/a.png".
        String url = group.headerUrl;
        //相对url
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                url = AppContext.getBaseUrl() + url;
            }
        }
        // Relation groups swap the placeholder for the company image and show the bottom marker
        // only when there is a url to load.
        if (group.isRelationGroup()) {
            //关联群要换头像
            final boolean isUrlEmpty = TextUtils.isEmpty(url);
            if (group.isRelationGroup()) {
                personResId = DrawableRes2.relation_company;
            }

            if (!isUrlEmpty) {
                relationBottomIcon.setVisibility(View.VISIBLE);
            }


        }

        // The url is adjusted for group type and tag before loading, with personResId shown as
        // placeholder.
        String avatarUrl = Group.getAdjustedAvatarUrl(url, group.groupType, group.tag);
        ImageLoader.loadGroupAvatar(AppContext.getContext(), avatarUrl, avatarView, personResId);

    }


    public void setTopAvatarVisibility(int visibility) {
        if (topAvatarIcon == null) {
            return;
        }
        topAvatarIcon.setVisibility(visibility);
    }


    public void setFileOwnerColor(ColorStateList colorStateList) {
        if (fileOwnerText == null) {
            return;
        }
        fileOwnerText.setTextColor(colorStateList);
    }

    /**
     * For a blank url, loads the bundled people image center-cropped and then cut to a circle,
     * with a 300 ms cross-fade, cached on disk.
     */
    public void loadPeopleAvatar(String url) {
        if (StringUtils.isBlank(url)) {
            Glide.with(AppContext.getContext())
                    .load(DrawableRes2.common_img_people)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade(300)
                    .bitmapTransform(new CenterCrop(AppContext.getContext()), new CropCircleTransformation(AppContext.getContext()))
                    .into(avatarView);
        }
    }

    public void loadAppAvatar(String url) {
        ImageLoader.loadAppIcon(context, url, avatarView, DrawableRes2.app_img_app_normal);
    }

    public void setAvatarLayoutVisibility(int visibility) {
        avatarLayout.setVisibility(visibility);
    }

    public void setAvatarResource(int resId) {
        avatarView.setImageResource(resId);
    }

    /**
     * Delegates with no user name, so the name-based fallback has nothing to draw from.
     */
    public void setAvatarUrl(String url) {
        loadPeopleAvatarWithName(url, "");
    }

    public void loadAppAvatarWithPlaceholder(String PhotoUrl, int res) {

        ImageLoader.loadAppImage(context, PhotoUrl, avatarView, res);

    }

    /** Shows person's avatar (his initials while it has none) in view, size pixels square. */
    public void bindPersonAvatar(ImageView view, PersonDetail person, int size) {
        // A view that has no layout params yet skips the resize and only loads the image.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = size;
            params.height = size;
            view.setLayoutParams(params);
        }
        // person must be non-null; its photo url and name go to the shared loader with the default
        // people image as placeholder.
        ImageLoader.loadAvatarWithName(AppContext.getContext(), person.photoUrl, view, DrawableRes2.common_img_people, false, person.name, 8, 14, 20);
    }

    /** Shows person's avatar in this row's avatar view, size pixels square. */
    public void bindPerson(PersonDetail person, int size) {
        bindPersonAvatar(avatarView, person, size);
    }

    /**
     * Same loader call as bindPersonAvatar, but into this row's avatar and without changing its
     * size.
     */
    public void loadPeopleAvatarWithName(String photoUrl, String userName) {

        ImageLoader.loadAvatarWithName(AppContext.getContext(), photoUrl, this.avatarView, DrawableRes2.common_img_people, false, userName, 8, 14, 20);
    }


    public void setCreateTimeVisibility(int visibility) {
        createTimeText.setVisibility(visibility);
    }


    public void setFileOwnerClickListener(View.OnClickListener clickListener) {
        fileOwnerText.setOnClickListener(clickListener);
    }

    public void setFileOwnerVisibility(int visibility) {
        fileOwnerText.setVisibility(visibility);
    }


    public void setFileSizeVisibility(int visibility) {
        fileSizeText.setVisibility(visibility);
    }


    public void setFirstLineText(CharSequence text) {
        firstLineText.setText(text);
    }

    public void setFirstLineTextSize(int unit, float size) {
        firstLineText.setTextSize(unit, size);
    }


    public void setLeftCheckIcon(int resId) {
        leftCheckIcon.setImageResource(resId);
    }

    public void setLeftCheckVisibility(int visibility) {
        leftCheckIcon.setVisibility(visibility);
    }


    public void setLeftCheckClickListener(View.OnClickListener clickListener) {
        leftCheckIcon.setOnClickListener(clickListener);
    }

    /**
     * Stores a Boolean as the view tag, so code reading it back must cast the tag to Boolean.
     */
    public void setLeftCheckTag(boolean selected) {
        leftCheckIcon.setTag(selected);
    }

    public void setAvatarVisibility(int visibility) {
        avatarView.setVisibility(visibility);
    }

    public void setIconManagerVisibility(int visibility) {
        iconManagerText.setVisibility(visibility);
    }

    public void setOutsideFriendsVisibility(int visibility) {
        outsideFriendsIcon.setVisibility(visibility);
    }

    public void setRightArrowVisibility(int visibility) {
        rightArrow.setVisibility(visibility);
    }

    public void setRightIconClickListener(View.OnClickListener clickListener) {
        rightIconView.setOnClickListener(clickListener);
    }

    public void setRightIconVisibility(int visibility) {
        rightIconView.setVisibility(visibility);
    }

    public void setRightButtonBackground(int resid) {
        rightButton.setBackgroundResource(resid);
    }

    public void setRightButtonBackgroundResource(int vid) {
        rightButton.setBackgroundResource(vid);
    }

    public void clearFirstLineDrawables(){
        firstLineText.setCompoundDrawables(null, null, null, null);
    }

    public ImageView getAvatarView() {
        return avatarView;
    }

    public void setRightButtonClickListener(View.OnClickListener onClickListener) {
        rightButton.setOnClickListener(onClickListener);
    }

    public LinearLayout getContactDeleteLayout() {
        return contactDeleteLayout;
    }

    public void setRightButtonClickable(boolean clickable) {
        rightButton.setClickable(clickable);
    }

    public TextView getContactPersonIconText() {
        return contactPersonIconText;
    }

    public void setRightButtonTextColor(int color) {
        rightButton.setTextColor(color);
    }

    public TextView getContactStatusText() {
        return contactStatusText;
    }

    public void setRightButtonEnabled(boolean enabled) {
        rightButton.setEnabled(enabled);
    }

    public ImageView getContactStatusIcon() {
        return contactStatusIcon;
    }

    public void setRightButtonVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    public LinearLayout getContactStatusLayout() {
        return contactStatusLayout;
    }

    public void setRootBackground(int resId){
        rootLayout.setBackgroundResource(resId);
    }

    public ImageView getFreeCallIcon() {
        return freeCallIcon;
    }

    public void setSecondLineText(CharSequence text){
        secondLineText.setText(text);
    }

    public void setSecondLinePlainText(String text) {
        secondLineText.setText(text);
    }

    /** The second line lists the group's members by name, comma-separated. */
    public void showGroupMembers(Group group) {
        // Null or nameless members are skipped and a comma goes only between names, so members x,
        // null, "" and y give "x,y". A null group or member list sets empty text, clearing any
        // earlier list.
        StringBuilder names = new StringBuilder();
        if (group != null && group.paticipant != null) {
            for (PersonDetail p : group.paticipant) {
                if (p != null && !TextUtils.isEmpty(p.name)) {
                    names.append(names.length() > 0 ? "," : "").append(p.name);
                }
            }
        }
        secondLineText.setText(names);
    }

    /** Stops a pending load into view and leaves it empty. */
    public void clearAvatar(ImageView view) {
        // Cancelling first stops a request still in flight from setting its image after the view
        // has been emptied.
        Glide.clear(view);
        view.setImageDrawable(null);
    }

    public RelativeLayout getFreeCallRootLayout() {
        return freeCallRootLayout;
    }

    /**
     * INVISIBLE is reported as GONE, so callers see only two states: VISIBLE or GONE.
     */
    public int getLeftCheckVisibility() {
        return leftCheckIcon.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE;
    }

    public void clearSecondLineDrawables() {
        secondLineText.setCompoundDrawables(null, null, null, null);

    }


    /**
     * Returns the raw visibility, INVISIBLE included, unlike getLeftCheckVisibility.
     */
    public int getRightIconVisibility(){
        return rightIconView.getVisibility();
    }

    public RelativeLayout getRightOperateLayout() {
        return rightOperateLayout;
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public ImageView getSendMsgIcon() {
        return sendMsgIcon;
    }

    public void setThirdTextVisibility(int visibility) {
        thirdText.setVisibility(visibility);
    }

    public TableLayout getTableLayout() {
        return tableLayout;
    }

    /**
     * true maps to VISIBLE and false to GONE, so a hidden label takes no space.
     */
    public void setIconManagerVisible(boolean isCreateAndCanSetMgr) {
        setIconManagerVisibility(isCreateAndCanSetMgr ? View.VISIBLE : View.GONE);
    }

    /**
     * Binds with the default people image as the placeholder.
     */
    public void bindGroup(Group group) {
        bindGroupAvatar(group, DrawableRes2.common_img_people);
    }

    /**
     * false uses GONE, so the label's space collapses.
     */
    public void setPartTimeVisible(boolean visible) {
        partTimeText.setVisibility(visible?View.VISIBLE:View.GONE);
    }
}
