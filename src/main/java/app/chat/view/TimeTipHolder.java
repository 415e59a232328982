/*
 * Drives the header strip above each chat message row. That strip has a one-time group-name tip on
 * the first row, an "unread" or "new messages" divider, and a send-time label. bind hides all
 * three, then turns each back on from the row's position, the previous message and state stored on
 * the hosting ChatActivity (chatId, groupUnreadCount, belowNewMsgIds, messageAdapter). The divider
 * logic changes that activity state: reaching the chatId row clears the unread count. Passing the
 * second pending new-message id drops the first one and refreshes the row after it. The static
 * helpers turn a stored time string into relative text and return the raw value when formatting
 * fails.
 */
package app.chat.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.yhej.yzj.R;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.utils.DateTimeFormatUtils;

import java.util.Date;

import app.chat.ChatMessageList;
import db.StringUtils;
import util.TimeUtils;
import app.chatinfo.ChatGroupInfo;

public class TimeTipHolder {
    private TextView dividerText;//未读还是新消息
    private TextView sendTimeText;//发送消息间隔一分钟
    private View layoutTips;//未读或新消息提示
    public View setNameLayout;//显示群名字修改的tips
    private Activity activity;
    /**
     * Holds the most recent bind argument; the name-tip click reads this field, so it acts on the
     * state bound last, not the one at listener creation.
     */
    private ChatGroupInfo viewState;

    public TimeTipHolder(Activity cx, View rootView) {
        activity = cx;

        //未读消息
        layoutTips = rootView.findViewById(R.id.layout_tips_unread);
        dividerText = (TextView) rootView.findViewById(R.id.tv_new_or_unread_msgs_divider);
        //一分钟发送消息
        sendTimeText = (TextView) rootView.findViewById(R.id.chatting_msg_item_tv_sendtime);

        //群名称修改tips
        setNameLayout = rootView.findViewById(R.id.layout_setname);
    }

    /**
     * 和上一个条消息的时间
     */
    private void setSendTimeVisible(boolean isSendTimeShow, RecMessageItem data) {
        sendTimeText.setVisibility(isSendTimeShow ? View.VISIBLE : View.GONE);
        if (!isSendTimeShow) {
            return;
        }

        setTimeText(sendTimeText, data.sendTime);
    }

    /**
     * Any formatting exception falls back to the raw millisecond value as text, so the method
     * never throws and never returns null.
     */
    public static String formatTime(long sendTimeStr) {
        String sendtime;
        try {
            sendtime = DateTimeFormatUtils.formatRelativeTime(sendTimeStr);
        } catch (Exception ex) {
            ex.printStackTrace();
            sendtime = "" + sendTimeStr;
        }
        return sendtime;
    }

    /**
     * The string is normalized, parsed with the seconds-precision pattern, then made relative. On
     * any failure the original string is returned unchanged.
     */
    public static String formatTimeString(String sendTimeRecord) {
        String sendTimeStr = sendTimeRecord;
        try {
            String normalizedTime = TimeUtils.normalizeTime(sendTimeRecord);
            Date date = DateTimeFormatUtils.getDateTimeSecFormat().parse(normalizedTime);
            sendTimeStr = DateTimeFormatUtils.formatRelativeTime(date.getTime());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sendTimeStr;
    }

    /**
     * 判断是否显示发送时间的view
     */
    private boolean shouldShowSendTime(RecMessageItem data, RecMessageItem prevData, int position) {
        // 判断是否显示发送时间
        if (position > 0 && prevData != null &&
                !data.forceShowSendTime &&
                TimeUtils.diffSeconds(prevData.sendTime, data.sendTime) < 60) {
            // The time is hidden only when the row is not first, has a previous message, is not
            // forced, and diffSeconds(prev, cur) is under 60. For example, a diff of 45 hides it
            // and a diff of 60 shows it.
            return false;
        } else {
            return true;
        }
    }


    /**
     * Returns true only for the row whose msgId equals ChatActivity.chatId. As a side effect, each
     * such bind zeroes groupUnreadCount and refreshes the hint label.
     */
    private boolean resetUnreadPosition(int position, ChatGroupInfo viewState, String curMsgId, String preMsgId) {
        //position 不能小于0
        if (position < 0) {
            return false;
        }

        //Activity 不为空并且是 ChatActivity
        if (activity == null || (!(activity instanceof ChatActivity))) {
            return false;
        }

        //chatId不为空，并且和当前消息id相同
        if (!(!TextUtils.isEmpty(((ChatActivity) activity).chatId) && TextUtils.equals(curMsgId, ((ChatActivity) activity).chatId))) {
            // The negated condition lets execution continue only when chatId is non-empty and
            // equal to the current message id.
            return false;
        }


        ((ChatActivity) activity).groupUnreadCount = 0;//未读消息清0
        ((ChatActivity) activity).updateHintLabel();

        return true;
    }

    /**
     * 判断是否是未读的消息
     * preData -> curData
     */
    private boolean isUnreadMarkerItem(RecMessageItem curData, RecMessageItem preData) {
        if (preData == null || TextUtils.isEmpty(preData.msgId)) {
            return false;
        }

        final ChatActivity chatActivity = (ChatActivity) activity;
        if (chatActivity.belowNewMsgIds.size() == 0) {
            return false;
        }

        final ChatMessageList target = chatActivity.messageAdapter;
        if (target == null) {
            return false;
        }

        // With ids [A, B] pending and the previous row being B, A is dropped and the list becomes
        // [B]. The return below then compares against B, so the divider moves to the row after B.
        if (chatActivity.belowNewMsgIds.size() > 1 && preData.msgId.equals(chatActivity.belowNewMsgIds.get(1))) {
            final String removeId = chatActivity.belowNewMsgIds.remove(0);
            // The refresh is posted so the adapter change is not issued from inside the bind
            // currently running.
            target.recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    //定位被移除的数据，刷新其后一条数据
                    RecMessageItem item = new RecMessageItem();
                    item.msgId = removeId;
                    // The probe item has only msgId set, so a row is found only if RecMessageItem
                    // equality matches on msgId. The position + 1 bound check skips a removed id
                    // that was the last row.
                    int position = target.messages.lastIndexOf(item);
                    if (position != -1 && position + 1 < target.messages.size()) {
                        target.notifyItemChangedAt(position + 1);//更新数据
                    }
                }
            });
        }
        // The divider belongs to the row directly after the message whose id is first in
        // belowNewMsgIds.
        return preData.msgId.equals(chatActivity.belowNewMsgIds.get(0));
    }


    /**
     * 未读/新提示条
     */
    public void bind(RecMessageItem curData, RecMessageItem preData, ChatGroupInfo viewState, int position, int sumUnreadCount) {
        // Stored before the listener is created so the click sees this bind's state.
        this.viewState = viewState;
        layoutTips.setVisibility(View.GONE);
        sendTimeText.setVisibility(View.GONE);
        setNameLayout.setVisibility(View.GONE);

        // 群名称修改的提示
        if (viewState != null && viewState.muted && position == 0) {
            // Only the first row of a state with muted set shows the tip.
            setNameLayout.setVisibility(View.VISIBLE);
            setNameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing muted keeps the tip from coming back on the next bind. Settings
                    // then open with "" when groupId is empty.
                    v.setVisibility(View.GONE);
                    TimeTipHolder.this.viewState.muted = false;

                    if (activity instanceof ChatActivity) {
                        ((ChatActivity) activity).openChatSetting(StringUtils.isEmpty(TimeTipHolder.this.viewState.groupId) ? "" : TimeTipHolder.this.viewState.groupId, TimeTipHolder.this.viewState.ownerId, true);
                    }
                }
            });
        }
        // The unread divider takes precedence, and when it matches, isUnreadMarkerItem is not
        // called at all, so its list trimming is skipped for that row.
        if (resetUnreadPosition(position, viewState, curData.msgId, preData == null ? "" : preData.msgId)) {
            layoutTips.setVisibility(View.VISIBLE);
            dividerText.setText(activity.getString(R.string.chat_unread_msgs_line));
        } else if (isUnreadMarkerItem(curData, preData)) {
            layoutTips.setVisibility(View.VISIBLE);
            dividerText.setText(activity.getString(R.string.chat_new_msgs_line));
        } else {
            layoutTips.setVisibility(View.GONE);
        }
        // The send-time label is decided last and independently, so it can appear together with
        // either divider.
        setSendTimeVisible(shouldShowSendTime(curData, preData, position), curData);
    }

    /**
     * 设置发送时间数据
     */
    public static void setTimeText(TextView sendTimeView, String recordTime) {
        // Because formatTimeString falls back to its input, an unparseable record is shown as
        // stored.
        String sendTimeStr = formatTimeString(recordTime);
        sendTimeView.setText(sendTimeStr);
    }


}
