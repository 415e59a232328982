/*
 * Shows or hides the per-message selection checkbox and routes its clicks to the listener held in
 * ChatGroupInfo. bind decides the state from groupInfo.pinned. When that flag is set and
 * MsgCheckboxUtils allows a checkbox for the message, the icon shows checked or unchecked
 * depending on whether groupInfo.messageList contains the message, and the wider outer layout also
 * forwards clicks. Both click sources put the message in the view tag and call
 * groupInfo.clickListener with that view.
 */
package app.chat.view;

import android.view.View;
import android.widget.ImageView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.yhej.yzj.R;

import app.chatinfo.ChatGroupInfo;
import pb.MsgCheckboxUtils;

public class CheckboxHolder {
    public ImageView checkIcon;

    private View checkOutLayout;

    public CheckboxHolder(View view) {
        checkIcon = (ImageView) view.findViewById(R.id.chatting_msg_item_check);
        checkOutLayout = view.findViewById(R.id.chatting_msg_item_check_out_layout);
    }

    /**
     * 分发点击事件
     */
    private void dispatchClick(ChatGroupInfo groupInfo, View view) {
        if (groupInfo != null && groupInfo.clickListener != null) {
            groupInfo.clickListener.onClick(view);
        }
    }

    /**
     * 清除所有事件
     */
    private void clearClickListener() {
        if (checkOutLayout != null) {
            checkOutLayout.setOnClickListener(null);
        }
    }

    /**
     * 加大消息区域的可点击范围
     */
    private void bindOutLayoutClick(RecMessageItem data, final ChatGroupInfo groupInfo) {
        if (checkOutLayout != null) {
            //1.传递数据
            checkOutLayout.setTag(data);
            //2.设置点击事件
            checkOutLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pinned is read again at click time because the listener stays attached until
                    // the next bind, and the mode may have changed since.
                    if (groupInfo.pinned) {
                        dispatchClick(groupInfo, v);
                    }
                }
            });
        }
    }

    /**
     * 更新ui
     */
    public void bind(RecMessageItem data, final ChatGroupInfo groupInfo) {
        // Reset first so a recycled row never keeps the icon state of its previous message, even
        // when the early return below fires.
        checkIcon.setVisibility(View.GONE);
        //数据检查
        if (data == null || groupInfo == null) {
            return;
        }

        if (groupInfo.pinned) {
            //多选模式
            boolean allowClick = MsgCheckboxUtils.showCheckboxInMultiSelMode(data);
            if (allowClick) {
                checkIcon.setVisibility(View.VISIBLE);
                //显示选中图标
                if (groupInfo.messageList != null) {
                    // The icon image is left as it was when messageList is null, so only the
                    // visibility is refreshed.
                    checkIcon.setImageResource(groupInfo.messageList.contains(data) ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
                }
                bindOutLayoutClick(data, groupInfo);

            } else {
                // INVISIBLE keeps the icon's space, so this row stays aligned with selectable
                // rows, while normal mode uses GONE and frees it.
                checkIcon.setVisibility(View.INVISIBLE);
                clearClickListener();
            }

        } else {
            //普通模式
            checkIcon.setVisibility(View.GONE);
            clearClickListener();
        }

        checkIcon.setTag(data);
        // Attached in every mode, and a click in normal mode goes to dispatchClick, which does
        // nothing when groupInfo or its clickListener is null.
        checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick(groupInfo, v);
            }
        });
    }

}
