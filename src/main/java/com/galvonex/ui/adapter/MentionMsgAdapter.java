package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.yhej.yzj.R;

import java.util.List;

/**
 * Rows of the messages that mention the user: the text and the send time of each. A tap on a
 * row hands its message to the OnMentionMsgClickListener.
 */
public class MentionMsgAdapter extends RecyclerView.Adapter<MentionMsgAdapter.MentionMsgHolder> {

    private final Context context;
    /** May be null (no messages passed in); then the list is empty. */
    private final List<RecMessageItem> mentionMsgs;
    private OnMentionMsgClickListener onMentionMsgClickListener;

    public MentionMsgAdapter(Context context, List<RecMessageItem> mentionMsgs) {
        this.context = context;
        this.mentionMsgs = mentionMsgs;
    }

    public void setOnMentionMsgClickListener(OnMentionMsgClickListener listener) {
        this.onMentionMsgClickListener = listener;
    }

    @NonNull
    @Override
    public MentionMsgHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mention_msg, parent, false);
        return new MentionMsgHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MentionMsgHolder holder, int position) {
        final RecMessageItem item = mentionMsgs.get(position);
        holder.content.setText(item.content);
        holder.time.setText(item.sendTime);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMentionMsgClickListener != null) {
                    onMentionMsgClickListener.onMentionMsgClick(v, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mentionMsgs == null ? 0 : mentionMsgs.size();
    }

    public interface OnMentionMsgClickListener {
        void onMentionMsgClick(View v, RecMessageItem messageItem);
    }

    static class MentionMsgHolder extends RecyclerView.ViewHolder {
        final TextView content;
        final TextView time;

        MentionMsgHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.mention_msg_content);
            time = itemView.findViewById(R.id.mention_msg_time);
        }
    }
}
