/*
 * Handles burn-after-reading messages: holding a message bubble for one second fetches its content
 * from the server and shows it in a full-screen overlay, and releasing the finger hides it again.
 * The touch listener drives the flow: ACTION_DOWN starts a one-second timer, and that timer's
 * finish calls showTraceless. showTraceless sends a network request, and on success
 * bindTracelessContent fills and shows the overlay. hideTraceless closes the overlay and, for
 * received messages, slides the bubble out and deletes the message. lastTouchTime and
 * pendingRequestId are fields shared by all bubbles, so one hold and one request are tracked at a
 * time.
 */
package chat.message;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.message.TracelessMsgRequest;
import com.dornemex.eas.eclite.message.TracelessMsgResponse;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.yhej.yzj.R;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.TracelessMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.utils.AtMentionUtils;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import async.AsyncExecutor;
import db.ActivityUtils;
import db.CountdownTimer;
import db.LoadingDialogManager;
import db.ToastUtils;
import app.team.settings.AppPrefs;
import image.ImageLoader;
import image.ImageCacheUtils;

public class TracelessMsgHandler {
    private ChatComponents context;
    /**
     * Set to the press time on ACTION_DOWN and cleared to 0 when the hold timer finishes; on
     * release, a value of 0 means the content was revealed and must be hidden.
     */
    private long lastTouchTime = 0;
    /**
     * Task id from AsyncExecutor for the current content request, -1 before any request; it is
     * cancelled before each new request and on release after a reveal.
     */
    private int pendingRequestId = -1;
    /**
     * Zoom limits and the double-tap zoom, each multiplied by the fit-to-width scale in onReady.
     */
    private final float maxScaleFactor = 4.0f;
    private final float minScaleFactor = 0.5f;
    private final float normalScale = 1;
    private final float zoomInFactor = 2;
    // 阅后即焚消息按钮监听
    public TouchListener touchListener = new TouchListener() {

        @Override
        public boolean onTouch(final View view, MotionEvent event, final TracelessMsgEntity entity) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.setBackgroundResource(entity.isLeftShow() ?
                            R.drawable.message_bg_traceless_left_press
                            : R.drawable.message_bg_traceless_right_press);
                    // 关闭键盘
                    ActivityUtils.hideKeyboard(context.activity);
                    // 记录touch时间
                    lastTouchTime = System.currentTimeMillis();
                    // 阅后即焚移除状态不进行短时间touch倒计时
                    if (entity.status == 3
                            || entity.status == 5) {
                        // For status 3 or 5 no timer starts and lastTouchTime stays non-zero, so
                        // the release only restores the background and hides nothing.
                        break;
                    } else {
                        // 启动1秒倒计时
                        CountdownTimer countdownTimer = (CountdownTimer) view.getTag(R.id
                                .traceless_item_touch);
                        // One timer per bubble view is kept in that view's tag under
                        // traceless_item_touch and reused on later presses.
                        if (countdownTimer == null) {
                            countdownTimer = new CountdownTimer();
                            view.setTag(R.id.traceless_item_touch, countdownTimer);
                        }

                        // If the finger stays down for 1000 ms, onFinish zeroes lastTouchTime to
                        // mark the reveal, stops the parent from intercepting the rest of the
                        // gesture, and starts loading the content.
                        countdownTimer.start(1000, new CountdownTimer.CountdownListener
                                () {
                            @Override
                            public void onFinish() {
                                lastTouchTime = 0;
                                if (view.getParent() != null) {
                                    view.getParent().requestDisallowInterceptTouchEvent(true);
                                }
                                showTraceless(view, entity);
                            }

                            @Override
                            public void onTick(long secondsLeft) {

                            }
                        });
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // 关闭倒计时
                    CountdownTimer countdownTimer = (CountdownTimer) view.getTag(R.id
                            .traceless_item_touch);
                    // Cancelling here means a hold shorter than one second reveals nothing.
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }

                    view.setBackgroundResource(entity.isLeftShow() ?
                            R.drawable.message_bg_traceless_left_normal
                            : R.drawable.message_bg_traceless_right_normal);
                    // 解除父布局对touch事件的拦截
                    if (view.getParent() != null) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    // 如果已触发阅后即焚展示，则取消请求并隐藏
                    if (lastTouchTime == 0) {
                        AsyncExecutor.getInstance().getTaskManager().cancel(pendingRequestId, true);
                        LoadingDialogManager.getInstance().dismiss();
                        hideTraceless(view, entity);
                    }
                    break;
            }
            // Returning true for every action consumes the whole gesture, so this view keeps
            // receiving the ACTION_UP or ACTION_CANCEL that ends the hold.
            return true;
        }
    };

    public TracelessMsgHandler(ChatComponents context) {
        this.context = context;
    }

    /**
     * Closes the overlay and stops its display countdown, then removes the bubble for received
     * (left-shown) messages. If the overlay is absent or already not visible it returns at once,
     * so nothing is deleted twice.
     */
    private void hideTraceless(final View view, final RecMessageItem item) {
        // 1. 当前阅后即焚大图不存在，不隐藏
        final View tracelessView = context.activity.findViewById(R.id
                .message_traceless);
        if (tracelessView == null) {
            return;
        }
        // 2. 当前阅后即焚大图已经隐藏，不隐藏
        if (tracelessView.getVisibility() != View.VISIBLE) {
            return;
        }
        // The photo is replaced with a plain black resource, so the previous image does not stay
        // in the view after hiding.
        tracelessView.setVisibility(View.GONE);
        ((SubsamplingScaleImageView) tracelessView.findViewById(R.id
                .message_traceless_photo))
                .setImage(ImageSource.resource(R.color.black));
        // The display countdown is kept in the overlay's own tag by bindTracelessContent;
        // cancelling it stops a pending onFinish from calling this method again.
        final CountdownTimer countdownTimer = (CountdownTimer) tracelessView.getTag();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        // Only received messages are removed. The bubble is disabled so it takes no clicks, then
        // after 500 ms it slides right by its own width; when the slide ends it is re-enabled and
        // the message is deleted through ChatActivity. Sent messages stay in the list.
        if (item.isLeftShow()) {
            // 隐藏消息item
            // 锁住click监听
            view.setEnabled(false);
            tracelessView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    db.ViewAnimations.translate(view, 0, view.getWidth(),
                            0, 0, new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // 解锁click监听
                                    view.setEnabled(true);
                                    // 删除阅后即焚消息
                                    if (context.activity instanceof ChatActivity) {
                                        ((ChatActivity) context.activity).deleteMessage(item);
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                }
            }, 500);
        }
    }

    /**
     * 加载阅后即焚消息内容并展示
     */
    private void showTraceless(final View view, final RecMessageItem item) {
        // A null item is ignored before the loading dialog appears.
        if (item == null) {
            return;
        }

        LoadingDialogManager.getInstance().show(context.activity,
                context.activity.getString(R.string.loading_traceless_msg_im));

        // Any earlier request is cancelled first, so only the latest hold can bind content; the
        // new id replaces pendingRequestId.
        AsyncExecutor.getInstance().getTaskManager().cancel(pendingRequestId, true);
        pendingRequestId = AsyncExecutor.execute(item, new AsyncExecutor.AsyncCallback<RecMessageItem>() {
            
            // run stores the server reply in this field and onSuccess reads it, so onSuccess
            // depends on run having completed.
            TracelessMsgResponse response = null;

            @Override
            public void run(RecMessageItem recItem) throws AbsException {
                TracelessMsgRequest request = new TracelessMsgRequest();
                // The request is keyed by the chat's group id and the message id.
                request.groupId = context.group.groupId;
                request.msgId = recItem.msgId;
                response = new TracelessMsgResponse();
                NetClient.execute(request, response);
            }

            @Override
            public void onSuccess(RecMessageItem recItem) {
                LoadingDialogManager.getInstance().dismiss();
                // An ok reply binds the overlay with the returned entity; otherwise the server's
                // error text is shown, or a generic failure string when that text is empty.
                if (response.isOk()) {
                    bindTracelessContent(view, item, response.entity);
                } else {
                    String errDesc = response.getError();
                    if (TextUtils.isEmpty(errDesc)) {
                        errDesc = context.activity.getString(R.string.loading_traceless_failed_im);
                    }
                    ToastUtils.show(context.activity, errDesc);
                }
            }

            @Override
            public void onFail(RecMessageItem recItem, AbsException e) {
                // A failure dismisses the loading dialog and shows a generic message.
                LoadingDialogManager.getInstance().dismiss();
                ToastUtils.show(context.activity,
                        context.activity.getString(R.string.loading_traceless_failed_im));
            }
        });
    }

    /**
     * Fills and shows the overlay for one message's content. The photo view, countdown and text
     * area are looked up again on each call, and the overlay is made visible at the end whatever
     * the msgType.
     */
    private void bindTracelessContent(final View view,
                                      final RecMessageItem item,
                                      final FileMsgEntity entity) {
        final View tracelessView = context.activity.findViewById(R.id
                .message_traceless);
        if (tracelessView == null) {
            return;
        }

        final SubsamplingScaleImageView photoView = (SubsamplingScaleImageView) tracelessView
                .findViewById(R.id.message_traceless_photo);
        photoView.setMinimumScaleType(3);
        photoView.setDoubleTapZoomStyle(1);
        photoView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
            @Override
            public void onReady() {
                int sWidth = photoView.getSWidth();
                int sHeight = photoView.getSHeight();
                int width = photoView.getWidth();
                int height = photoView.getHeight();
                // The fit scale is view width divided by source width. For example, a 1080-px-wide
                // view showing a 2160-px-wide image gives scale 0.5, so a double tap zooms to 1.0,
                // the maximum scale is 2.0 and the minimum 0.25.
                PointF center = photoView.getCenter();
                // 按宽度等比例缩放到全显示
                float scale = ((float) width) / (float) sWidth;
                // 设置缩放，移动中心点，有缩放动作
                photoView.setScaleAndCenter(scale, new PointF(0, 0));
                // 设置双击缩放比例
                // (the served view zooms out to its minimum scale; it has no separate zoom-out scale)
                photoView.setDoubleTapZoomScale(zoomInFactor * width / sWidth);
                // 设置缩放最大最小倍数
                photoView.setMaxScale(maxScaleFactor * width / sWidth);
                photoView.setMinScale(minScaleFactor * width / sWidth);
            }
        });
        final TextView contentText = (TextView) tracelessView.findViewById(R.id
                .message_traceless_content);
        final View contentParent = tracelessView.findViewById(R.id
                .message_traceless_content_parent);
        // 如果有阅后即焚标示，则展示
        if (AppPrefs.getFlag("chat_popup_traceless")) {
            AppPrefs.resetFlag("chat_popup_traceless");
            final View popupView = tracelessView.findViewById(R.id
                    .message_traceless_popup);
            popupView.setVisibility(View.VISIBLE);
            popupView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupView.setVisibility(View.GONE);
                }
            }, 1000);
        }

        final TextView timeText = (TextView) tracelessView.findViewById(R.id
                .message_traceless_time);
        final TextView tipsText = (TextView) tracelessView.findViewById(R.id
                .message_traceless_tips);
        // Received messages get a visible countdown of effectiveDuration seconds. With 10, the
        // text starts at "10s", the timer runs 10000 ms, each tick writes the seconds left, and
        // the finish hides the overlay and deletes the message. Sent messages show no time or tips
        // and stay open until release.
        if (item.isLeftShow()) {
            timeText.setVisibility(View.VISIBLE);
            tipsText.setVisibility(View.VISIBLE);
            // 开始倒计时
            timeText.setText(entity.effectiveDuration + "s");
            // The timer is kept in the overlay's tag and reused, so each new reveal restarts the
            // same timer.
            CountdownTimer countdownTimer = (CountdownTimer) tracelessView.getTag();
            if (countdownTimer == null) {
                countdownTimer = new CountdownTimer();
                tracelessView.setTag(countdownTimer);
            }
            countdownTimer.start(entity.effectiveDuration * 1000, new CountdownTimer
                    .CountdownListener() {
                @Override
                public void onTick(long secondsLeft) {
                    timeText.setText(secondsLeft + "s");
                }

                @Override
                public void onFinish() {
                    hideTraceless(view, item);
                }
            });
        } else {
            timeText.setVisibility(View.GONE);
            tipsText.setVisibility(View.GONE);
        }

        final String url;
        switch (entity.msgType) {
            // msgType 2 is shown as text on the fc6 background, with @-mentions turned into spans
            // and links made clickable in fc8.
            case 2:
                tracelessView.setBackgroundColor(context.activity.getResources()
                        .getColor(R.color.fc6));
                contentParent.setVisibility(View.VISIBLE);
                photoView.setVisibility(View.GONE);
                SpannableString spannableString =
                        AtMentionUtils.toSpannable(context.activity,
                                entity.content);
                ActivityUtils.setTextWithLinks(context.activity, contentText,
                        spannableString, ActivityUtils.LINK_PATTERN, null, R.color.fc8);
                break;
            // Types 8 and 4 load the large download of fileId. Once the bitmap is ready, the photo
            // view gets the cached file's path rather than the bitmap, with tiling off for the gif
            // extension, and it falls back to no_photo when no cache file exists.
            case 8:
            case 4:
                tracelessView.setBackgroundColor(context.activity.getResources()
                        .getColor(R.color.black));
                contentParent.setVisibility(View.GONE);
                photoView.setVisibility(View.VISIBLE);
                url = YzjRemoteUrlAssembler.getDownloadUrl(entity.fileId, YzjRemoteUrlAssembler.DownloadType.BIG,
                        "xuntong");
                ImageLoader.loadBitmap(context.activity,
                        url,
                        R.drawable.no_photo, new ImageLoader.ImageLoadListener() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                                if (ImageCacheUtils.getCacheFile(context.activity, url) != null) {
                                    ImageSource source = ImageSource.uri(ImageCacheUtils
                                            .getCacheFile(context.activity, url).getAbsolutePath());
                                    photoView.setImage(source.tiling((!TextUtils.equals(entity.ext, "gif"))));
                                } else {
                                    photoView.setImage(ImageSource.resource(R.drawable.no_photo));
                                }
                            }
                        });
                break;
            // Other types leave the text area and the photo at whatever visibility they had, yet
            // the overlay is still shown below.
            default:

                break;
        }

        tracelessView.setVisibility(View.VISIBLE);
    }

    public interface TouchListener {
        boolean onTouch(View v, MotionEvent event, TracelessMsgEntity entity);
    }
}
