package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.utils.GlideRequestBuilder;
import com.yhej.yzj.R;

import chat.message.AppShareMsgContract;

/**
 * The content of a share message (msgType 7): a card with the shared page's title, text,
 * thumbnail and source app; a tap hands the message to the callback.
 */
public class AppShareMsgHolder {

    private final Activity activity;
    private final View card;
    private final TextView title;
    private final TextView content;
    private final ImageView thumb;
    private final TextView appName;

    public AppShareMsgHolder(Activity activity, View contentView, final AppShareMsgContract.AppShareMsgCallBack callBack) {
        this.activity = activity;
        card = contentView.findViewById(R.id.chatcontent_share_app);
        title = contentView.findViewById(R.id.chatcontent_share_title);
        content = contentView.findViewById(R.id.chatcontent_share_content);
        thumb = contentView.findViewById(R.id.chatcontent_share_thumb);
        appName = contentView.findViewById(R.id.chatcontent_share_app_name);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object msg = v.getTag();
                if (callBack != null && msg instanceof AppShareMsgEntity) {
                    callBack.onAppShareClick((AppShareMsgEntity) msg);
                }
            }
        });
    }

    public void bind(AppShareMsgEntity msg) {
        card.setTag(msg);
        title.setText(msg.title);
        content.setText(msg.content);
        content.setVisibility(TextUtils.isEmpty(msg.content) ? View.GONE : View.VISIBLE);
        appName.setText(msg.appName);
        appName.setVisibility(TextUtils.isEmpty(msg.appName) ? View.GONE : View.VISIBLE);
        GlideRequestBuilder.FACTORY.from(activity)
                .withUrlSpec(msg.thumbUrl, null)
                .withPlaceholderTransform(R.drawable.mark_tip_link, false)
                .into(thumb);
    }
}
