/*
 * Handles a tap on a link span: the URL is resolved with the holder's activity, and an
 * OpenUrlCallback decides how to open the result.
 */
package com.galvonex.im.chat.adapter.viewholder;

import db.AppUtil;

import indicator.ClickableTextSpan;

class UrlClickCallback implements ClickableTextSpan.OnSpanClickListener {
    final TextMsgHolder holder;

    UrlClickCallback(TextMsgHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSpanClick(String url) {
        AppUtil.resolveUrl(holder.activity, url, new OpenUrlCallback(this, url));

    }
}
