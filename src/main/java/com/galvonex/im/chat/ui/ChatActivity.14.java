package com.galvonex.im.chat.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import applog.Logger;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dao.MsgSliceDao;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingHeader;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.squareup.otto.Subscribe;
import com.yhej.yzj.R;
import com.galvonex.im.BaseOperation;
import com.galvonex.im.ImChatHost;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.view.ChatBannerHelper;
import com.galvonex.im.pin.PinGuideHelper;
import db.ResourceUtils;
import db.ToastUtils;

import fileload.FileLoadHost;
import fileload.FileLoadView;
import fileload.FileOpener;
import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.io.IOUtils;
import appbus.AppEventBus;
import busevent.AnnouncementEvent;
import busevent.WithdrawMsgEvent;
import app.chat.ChatMessageList;
import contact.view.ChatMenuListener;
import chat.view.ChatView;
import groupevent.GroupUpdateEvent;
import groupevent.NewAnnouncementEvent;
import groupevent.SyncNotActiveEvent;
import msgevent.SystemMsgChangedEvent;
import im.message.MsgFetcher;
import quickimage.QuickImagePreview;

@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements ChatView, ChatMenuListener,
        MarkBlockHelper.MarkBlockHost,
        ImChatHost,
        BaseOperation,
        FileOpener,
        FileLoadHost {
    private ViewGroup bottomContainer;

    private PinGuideHelper pinGuideHelper = new PinGuideHelper(this);
    private boolean finishWithResult = false;
    private ChatBannerHelper bannerHelper = new ChatBannerHelper(this);
    private boolean loadingFlag = true;

    public String chatId;
    public Group currentGroup;
    public String groupId;
    public ChatMessageList messageAdapter;
    public List<RecMessageItem> messageList = null;
    public int groupUnreadCount = 0;
    private String pendingValue;
    private TextView hintTextView;
    private boolean hasNewAnnouncement;
    private DialogBottom bottomDialog;
    private final Map<String, WeakReference<FileLoadView>> listenerMap = new HashMap<>();
    private Handler uiHandler = null;

    ChatViewModel viewModel;


    //快捷发图
    private View.OnClickListener fileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dropping any queued hide first keeps a single hide animation in the queue.
            uiHandler.removeMessages(3);
            uiHandler.sendEmptyMessage(3);
            String path = (String) v.getTag();
            QuickImagePreview.start(ChatActivity.this, path, 104);

        }
    };

    /**
     * Holds the activity weakly so queued or delayed messages do not keep a finished activity
     * alive; every case returns early once it is collected.
     */
    private static class MessageHandler extends Handler{
        private final WeakReference<ChatActivity> activityRef;

        MessageHandler(ChatActivity chatActivity) {
            this.activityRef = new WeakReference<>(chatActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            final ChatActivity chatActivity = activityRef.get();
            switch (msg.what) {
                case 19:
                    chatActivity.messageAdapter.notifyDataChanged();
                    break;
                case 5:
                    boolean isExternal = chatActivity.currentGroup != null && chatActivity.currentGroup.isExtGroup();
                    chatActivity.titleBar.setFetchingMode(View.VISIBLE, isExternal);
                    break;
                case 6:
                    boolean value = chatActivity.currentGroup != null && chatActivity.currentGroup.isExtGroup();
                    chatActivity.titleBar.setFetchingMode(View.GONE, value);
                    break;
                case 20:
                    chatActivity.showErrorTip();
                    break;
                case 10001:
                    chatActivity.messageAdapter.setLoadingState(LoadingHeader.State.Loading);
                    break;
                case 3:
                    final View imageViewHolder = chatActivity.findViewById(R.id.quick_image_layout);
                    final Animation animationOut =
                            AnimationUtils.loadAnimation(chatActivity, R.anim.popwindow_out_to_buttom);

                    animationOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            final View imageViewHolder = chatActivity.findViewById(R.id.quick_image_layout);
                            imageViewHolder.setVisibility(View.GONE);
                        }
                    });
                    imageViewHolder.startAnimation(animationOut);
                    break;
                case 2:
                    String imagePath = msg.getData().getString("quick_send_img");
                    Uri uri = Uri.fromFile(new File(imagePath));
                    FileInputStream fis = null;
                    File tempFile = null;
                    try {
                        // The preview is compressed into one private file named "image", so each
                        // preview overwrites the previous one; the original path stays in
                        // imagePath.
                        tempFile = ResourceUtils.getContext().getFileStreamPath("image");
                        ImageUitls.compressImage(chatActivity, uri, tempFile, 100, 100, 60, false);
                        if (!tempFile.exists()) {
                            Logger.e("SHOW_QUICK_IMAGE", "file no exists");
                            // This break leaves the switch only after the finally block runs, so
                            // the temp file is still deleted when compression produced nothing.
                            break;
                        }
                        fis = new FileInputStream(tempFile);
                        // The bitmap is fully decoded here, so the temp file can be deleted in
                        // finally without affecting the shown image.
                        Bitmap bitmap = BitmapFactory.decodeStream(fis);
                        ImageView quickImageView =
                                (ImageView) chatActivity.findViewById(R.id.quick_imageView);
                        quickImageView.setImageBitmap(bitmap);
                        // The tag carries the original image path, which the click listener reads
                        // back to open the preview.
                        quickImageView.setTag(imagePath);
                        quickImageView.setOnClickListener(chatActivity.fileClickListener);
                        View viewLayout = chatActivity.findViewById(R.id.quick_image_layout);
                        viewLayout.setVisibility(View.VISIBLE);
                        Animation animationIn_l = AnimationUtils.loadAnimation(chatActivity, R.anim.popwindow_in_from_buttom);
                        viewLayout.startAnimation(animationIn_l);
                    } catch (Exception e) {
                        // Any failure is only logged; the quick image panel then stays in whatever
                        // state it had.
                        Logger.error("SHOW_QUICK_IMAGE", e.getMessage(), e);
                    } finally {
                        IOUtils.closeQuietly(fis);
                        if (tempFile != null) {
                            tempFile.delete();
                        }
                    }

                    break;
            }
        }
    }

    private class ChatBusSubscriber {
        @Subscribe
        public void onWithdrawMsgChanged(WithdrawMsgEvent msg) {
            // One-element array used as an out parameter: findMessageIndex fills in the matching
            // item, or leaves it null when the message is not in the list.
            RecMessageItem msgItem[] = new RecMessageItem[1];
            final int idx = messageAdapter.findMessageIndex(msg.msgId, msgItem);
            final RecMessageItem item = msgItem[0];
            if (item == null) {
                return;
            }

            //撤回的正是当前活动中的消息时，先停止
            if (item.msgType == 3
                    && TextUtils.equals(messageAdapter.presenter.getActiveMsgId(), item.msgId)
                    && !isFinishing()
                    && messageAdapter.presenter.isActive()) {
                messageAdapter.presenter.stop();
            }

            if (TextUtils.equals("delete", msg.operation)) {
                messageAdapter.removeMessage(item);
            } else if (idx >= 0 && idx < messageAdapter.messages.size()) {
                item.msgType = 0;
                item.content = msg.content;
                item.paramJson = msg.paramJson;
                item.isMiddle = true;
                // The withdrawn message is replaced in place by a centred system message, and
                // other subscribers are told about the new entity.
                SystemMsgEntity newItem = new SystemMsgEntity(item);
                messageAdapter.messages.set(idx, newItem);
                messageAdapter.notifyItemChangedAt(idx);
                AppEventBus.getInstance().post(new SystemMsgChangedEvent(newItem));
            }

        }

        @Subscribe
        public void refreshAnnouncement(AnnouncementEvent bus) {
            if (bus.isChanged()) {
                dismissAnnouncementPopup();
            }
        }

        @Subscribe
        public void updateGroupApp(GroupUpdateEvent event) {
            if (viewModel == null) {
                return;
            }
            // The event is stamped with this chat's group before being forwarded; nothing happens
            // until the view model exists.
            event.setGroup(currentGroup);
            viewModel.onGroupAppUpdated(event);
        }

        @Subscribe
        public void onSyncNotAcitiveEvent(SyncNotActiveEvent event) {
            if (isFinishing()) {
                return;
            }
        }

        @Subscribe
        public void showNewAnnouncement(NewAnnouncementEvent b) {
            hasNewAnnouncement = true;
        }


    }

    private static class ChatLoadCallback implements MsgFetcher.MsgListener {
        WeakReference<ChatActivity> activityRef;

        public ChatLoadCallback(ChatActivity chatActivity) {
            activityRef = new WeakReference<>(chatActivity);
        }

        @Override
        public void onError(int errorCode, String errorMsg, int fetchType) {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }
            final ChatActivity chatActivity = activityRef.get();
            //错误码1401004时清掉本群的消息分片并重新打开本页
            if (errorCode == 1401004 && fetchType == 102) {
                MsgSliceDao.deleteByGroup(chatActivity.groupId);
                Intent intent = new Intent(chatActivity.getIntent());
                intent.setClass(chatActivity, ChatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                chatActivity.startActivity(intent);
                chatActivity.overridePendingTransition(0, 0);
            } else {
                // Cancels a pending show so the fetching indicator cannot reappear after the
                // error; it is hidden after 300 ms only if currently shown.
                chatActivity.uiHandler.removeMessages(5);
                if (chatActivity.titleBar.isFetching()) {
                    chatActivity.uiHandler.sendEmptyMessageDelayed(6,
                            300);
                }
                if (fetchType == 101 || fetchType == 102) {
                    chatActivity.updateLoadingState(false);
                }
                // A missing local message is reported only for fetch type 301; for other types it
                // stays silent.
                if ("_android_local_no_exist".equals(errorMsg)) {
                    if (fetchType == 301) {
                        ToastUtils.showRes(chatActivity, R.string.message_does_not_exist);
                    }
                } else if (!TextUtils.isEmpty(errorMsg)
                        && errorCode != 1401004) {
                    ToastUtils.showText(chatActivity, errorMsg);
                }

                // Cleared so a later load-more request can start again.
                chatActivity.messageAdapter.loadingMore.set(false);
            }
        }

        @Override
        public void onMessages(@NonNull List<RecMessageItem> messages, String anchor, int count, boolean hasMore, int fetchType) {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }
            final ChatActivity chatActivity = activityRef.get();
            // The fetching indicator is hidden only when no more pages remain; the adapter
            // receives every batch either way.
            if (!hasMore) {
                chatActivity.uiHandler.removeMessages(5);
                if (chatActivity.titleBar.isFetching()) {
                    chatActivity.uiHandler.sendEmptyMessageDelayed(6,
                            300);
                }
            }
            chatActivity.messageAdapter.onMessagesFetched(messages, anchor, count, hasMore, fetchType);
        }
    }
}
