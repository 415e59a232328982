/*
 * Shows one banner in the activity's chat_banner container and adds its height to a RecyclerView's
 * top padding so the list stays clear of it. showBanner inflates the banner layout or reuses the
 * container's first child, fills it from a ChatBannerBean, wires its clicks and caches the divider
 * and content views. collapseBanner and expandBanner hide or show that content with an animation,
 * update the visible flag, notify the listener and re-pad the list. The cached views are set only
 * in showBanner, so it must run before either of those.
 */
package chat.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import logging.Logger;

import com.melvenix.android.dao.PersonDao;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.yhej.yzj.R;
import com.galvonex.domain.ChatBannerBean;

import db.AppUtil;
import db.CollectionHelper;

import java.text.SimpleDateFormat;

import image.ImageLoader;

public class ChatBannerController {
    private static final String TAG = "b";
    private View dividerLine;
    private View bannerContent;
    private Activity activity;
    /**
     * True while the content is expanded; showBanner sets it without calling the listener.
     */
    private boolean visible;
    private RecyclerView recyclerView;
    private OnVisibilityChangedListener visibilityListener;
    private int topOffset;

    public ChatBannerController(Activity activity, RecyclerView recyclerView, int topOffset) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.topOffset = topOffset;
    }

    private void notifyVisibilityChanged() {
        if (visibilityListener != null) {
            visibilityListener.onVisibleChanged(visible);
        }
    }

    /**
     * Resets the top padding to topOffset when the container is empty, otherwise sets it to
     * topOffset plus the container's measured height. That height is read in a posted runnable so
     * it reflects the layout after the latest change. In that branch padding only grows: with
     * topOffset 48 a 120px banner gives 168, and a later 60px banner gives 108, which is smaller,
     * so 168 stays.
     */
    private void adjustListPadding() {
        ViewGroup bannerGroup = activity.findViewById(R.id.chat_banner);
        if (bannerGroup == null || recyclerView == null)
            return;
        //清除banner，列表重置padding
        if (bannerGroup.getChildCount() == 0) {
            recyclerView.setPadding(recyclerView.getPaddingLeft(), topOffset,
                    recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        } else {
            bannerGroup.post(new Runnable() {
                @Override
                public void run() {
                    Logger.e(TAG, "run: " + bannerGroup.getMeasuredHeight());
                    int paddingTop = topOffset + bannerGroup.getMeasuredHeight();
                    if (paddingTop > recyclerView.getPaddingTop()) {
                        recyclerView.setPadding(recyclerView.getPaddingLeft(), paddingTop,
                                recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
                    }
                }
            });
        }
    }

    /**
     * With the container empty, adjustListPadding drops the padding back to topOffset.
     */
    public void clearBanner() {
        ViewGroup bannerGroup = activity.findViewById(R.id.chat_banner);
        bannerGroup.removeAllViews();
        adjustListPadding();

    }

    /**
     * dividerLine and bannerContent come from showBanner, which must have run first. The list
     * padding is not reduced here, since adjustListPadding only raises it.
     */
    public void collapseBanner() {
        dividerLine.setVisibility(View.GONE);
        bannerContent.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.out_from_bottom);
        bannerContent.startAnimation(animation);
        visible = false;
        notifyVisibilityChanged();
        adjustListPadding();
    }

    /**
     * Touches only the container; the visible flag, listener and list padding are left unchanged.
     */
    public void setBannerVisibility(int visebility) {
        ViewGroup bannerGroup = activity.findViewById(R.id.chat_banner);
        bannerGroup.setVisibility(visebility);
    }

    /**
     * A repeat call reuses the existing child, and fields are set only from non-empty bean values,
     * so an empty title, time, sender id or content text keeps what the previous banner showed.
     * With collapsed true the content starts hidden, without animation or a listener call.
     */
    public void showBanner(ChatBannerBean banner, boolean collapsed) {
        ViewGroup bannerGroup = activity.findViewById(R.id.chat_banner);
        bannerGroup.setVisibility(View.VISIBLE);

        View view;
        if (bannerGroup.getChildCount() == 0) {
            view = LayoutInflater.from(activity).inflate(R.layout.chat_banner, bannerGroup, false);

        } else {
            view = bannerGroup.getChildAt(0);
        }

        View layout = view.findViewById(R.id.banner_layout);
        ImageView iconView = (ImageView) view.findViewById(R.id.icon);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView senderView = (TextView) view.findViewById(R.id.sender);
        TextView timeView = (TextView) view.findViewById(R.id.time);
        dividerLine = view.findViewById(R.id.line);
        bannerContent = view.findViewById(R.id.content);
        TextView primaryTextView = (TextView) view.findViewById(R.id.primaryContent);
        TextView secondaryTextView = (TextView) view.findViewById(R.id.secondaryContent);
        ImageView contentIcon = (ImageView) view.findViewById(R.id.contentIcon);

        // While the content is hidden a click expands it; once expanded, a click passes the bean's
        // web page URL, light app id and title to AppUtil.openLightApp.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bannerContent.getVisibility() == View.GONE) {
                    expandBanner();
                } else {
                    AppUtil.openLightApp(activity, banner.getWebpageUrl(), banner.getLightAppId(), "", banner.getTitle(), null);
                }
            }
        });

        banner.parseParam();

        if (!TextUtils.isEmpty(banner.getTitle())) {
            titleView.setText(banner.getTitle());
        }
        // createTime is read as epoch milliseconds; a non-numeric value throws inside the try, is
        // printed, and leaves the time view as it was.
        if (!TextUtils.isEmpty(banner.getCreateTime())) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                String date = sdf.format(Long.valueOf(banner.getCreateTime()));
                timeView.setText(TextUtils.isEmpty(date) ? "" : date);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // An id for which the lookup returns null shows an empty sender name.
        if (!TextUtils.isEmpty(banner.getPersonId())) {
            PersonDetail personDetail = PersonDao.getInstance().getPersonDetail(banner.getPersonId());
            senderView.setText(personDetail != null ? personDetail.name : "");
        }

        if (TextUtils.isEmpty(banner.getContentUrl())) {
            primaryTextView.setVisibility(View.VISIBLE);
            secondaryTextView.setVisibility(View.VISIBLE);
            contentIcon.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(banner.getPrimaryContent())) {
                primaryTextView.setText(banner.getPrimaryContent());
            }
            if (!TextUtils.isEmpty(banner.getContent())) {
                secondaryTextView.setText(banner.getContent());
            }
        } else {
            primaryTextView.setVisibility(View.GONE);
            secondaryTextView.setVisibility(View.GONE);
            contentIcon.setVisibility(View.VISIBLE);
            // The content URL is first loaded into iconView; only when that load calls back is it
            // loaded again into contentIcon with a placeholder. The thumbnail load below then also
            // targets iconView.
            ImageLoader.loadWithCallback(activity, banner.getContentUrl(), iconView, true, new ImageLoader.LoadCallback() {
                @Override
                public void onLoaded(int bgColor, int textColor, int imageWidth, int imageHeight) {
                    //下载图片,加图片圆角不好处理
                    ImageLoader.loadImage(activity, banner.getContentUrl(), contentIcon, R.drawable.common_img_place_pic);
                }
            });
        }

        ImageLoader.loadRoundedImage(activity, banner.getThumbUrl(), iconView, 0, CollectionHelper.dip2px(activity, 2));

        View arrowView = view.findViewById(R.id.arrow);
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bannerContent.getVisibility() == View.VISIBLE) {
                    collapseBanner();
                } else {
                    expandBanner();
                }
            }
        });
        // Only a freshly inflated view is added. Inflating with the container as parent gives it
        // that container's layout params, so the cast needs chat_banner to be a LinearLayout.
        if (bannerGroup.getChildCount() == 0) {
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view.getLayoutParams();
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(p);
            bannerGroup.addView(view);
        }
        if (collapsed) {
            dividerLine.setVisibility(View.GONE);
            bannerContent.setVisibility(View.GONE);
            visible = false;
        } else {
            visible = true;
        }
        adjustListPadding();
    }

    /**
     * Shows the content with the in_from_top animation, marks it visible, notifies the listener
     * and lets adjustListPadding raise the padding for the taller banner.
     */
    public void expandBanner() {
        dividerLine.setVisibility(View.VISIBLE);
        bannerContent.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.in_from_top);
        bannerContent.startAnimation(animation);

        visible = true;
        notifyVisibilityChanged();
        adjustListPadding();
    }

    public interface OnVisibilityChangedListener {
        void onVisibleChanged(boolean visible);
    }

    public void setVisibilityListener(OnVisibilityChangedListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }
}
