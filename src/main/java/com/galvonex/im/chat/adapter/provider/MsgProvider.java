package com.galvonex.im.chat.adapter.provider;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.view.CheckboxHolder;

/**
 * Builds the rows of one kind of chat message. Every message row sits in a common frame, held by
 * FrameHolder.
 */
public abstract class MsgProvider {

    public static class FrameHolder extends RecyclerView.ViewHolder {
        /** The multi-select checkbox of the row. */
        public CheckboxHolder pendingRequestId;

        public FrameHolder(View itemView) {
            super(itemView);
            pendingRequestId = new CheckboxHolder(itemView);
        }
    }
}
