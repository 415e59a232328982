/*
 * Renders a text chat message into its row. bindContent picks a forward header, a reply header or
 * neither, builds the body with the static buildMessageText, and wires click, long-click and
 * double-click handlers. It then shows the translation state, an edited tag and a minimum width.
 * buildMessageText turns mark blocks into mention, link and inline image spans, starts image
 * loads, and adds line breaks after images. Loaded images replace their placeholders only while
 * the TextView's tag still names the same message.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import logging.Logger;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.yhej.yzj.R;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.galvonex.utils.DateTimeFormatUtils;
import com.galvonex.utils.AtMentionUtils;

import db.ActivityUtils;
import db.DensityUtils;

import app.chatinfo.ChatGroupInfo;

import imagespan.RichImageSpan;

import util.TimeUtils;

import translate.TranslationCache;

import richtext.RichTextHelper;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import chat.message.MessageListener;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import indicator.ClickableTextSpan;

import chat.banner.RoundedCoverDrawable;

/**
 * Holds the activity, which bindContent casts to ChatActivity for reply taps, along with the row's
 * views and the click callback.
 */
public class TextMsgHolder extends ContentHolder {
    protected Activity activity;
    protected YZJTextView contentView;
    private TextView replyView;
    private ImageView jumpView;
    private View replyLineView;
    private View headerView;
    private TextView forwardPersonView, forwardGroupView, forwardTimeView;
    private View rootView;
    private View topView;
    // 消息翻译
    private View translationDivider;
    private View translationDivider2;
    /**
     * The translation views are shown or hidden only through updateTranslationViews.
     */
    private TextView translationView;
    private TextView translationStatusView;
    private View translationStatusContainer;
    private View translatingAnimView;

    /**
     * These are static and every constructor rewrites them from its activity. The static image
     * helpers read them, and both are 0 until the first holder is built. normalSpacing separates
     * an image from text; thinSpacing separates it from an adjacent image.
     */
    private static int normalSpacing;
    private static int thinSpacing;

    /**
     * Every id looked up here must exist in root, because bindContent uses these views without
     * null checks.
     */
    public TextMsgHolder(Activity act, View root, MessageListener.Callback cb) {
        super(root);
        rootView = root;
        contentView = root.findViewById(R.id.chatting_msg_item_tv_content);
        replyView = root.findViewById(R.id.chatting_msg_item_tv_reply);
        jumpView = root.findViewById(R.id.chatting_msg_item_iv_jump);
        replyLineView = root.findViewById(R.id.chatting_msg_item_reply_line);
        headerView = root.findViewById(R.id.text_msg_header);
        topView = root.findViewById(R.id.rl_top);
        forwardPersonView = root.findViewById(R.id.forward_person);
        forwardGroupView = root.findViewById(R.id.forward_group_name);
        forwardTimeView = root.findViewById(R.id.forward_time);
        // 消息翻译
        translationDivider = root.findViewById(R.id.divider_translation);
        translationDivider2 = root.findViewById(R.id.divider_translation_2);
        translationView = root.findViewById(R.id.tv_translation);
        translationStatusView = root.findViewById(R.id.tv_translation_status);
        translationStatusContainer = root.findViewById(R.id.ll_translation_status_container);
        translatingAnimView = root.findViewById(R.id.lt_translating_anim);
        callback = cb;
        activity = act;

        normalSpacing = DensityUtils.dpToPx(act, 5.5f);
        thinSpacing = DensityUtils.dpToPx(act, 0.75f);
    }

    /**
     * May be null. Most listeners test it before use, but the double-click handler and
     * replyClickListener call it directly.
     */
    private MessageListener.Callback callback;

    /**
     * The text is built before contentView's tag is switched to the new entity. The edited tag is
     * appended after the text is bound.
     */
    public void bindContent(final TextMsgEntity entity, ChatGroupInfo chatGroupInfo) {
        entity.parseParam();
        entity.isLeftShow();

        boolean hasForwardPerson;
        // A non-empty forwardPersonName marks a forwarded message. It is checked before
        // isReplyMsg, so a forwarded reply shows the forward header.
        hasForwardPerson = !TextUtils.isEmpty(entity.forwardPersonName);

        if (hasForwardPerson) {
            topView.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
            forwardPersonView.setVisibility(View.VISIBLE);
            forwardGroupView.setVisibility(View.VISIBLE);
            forwardTimeView.setVisibility(View.VISIBLE);
            replyView.setVisibility(View.GONE);
            jumpView.setVisibility(View.GONE);
            replyLineView.setVisibility(View.VISIBLE);

            forwardPersonView.setText(entity.forwardPersonName);

            // A positive millisecond timestamp is preferred. Otherwise the forwardSendTime string
            // is normalized and parsed, and a parse failure leaves sendTime null.
            Date sendTime = null;
            if (entity.forwardSendTimestamp > 0) {
                sendTime = new Date(entity.forwardSendTimestamp);
            } else {
                String time = TimeUtils.normalizeTime(entity.forwardSendTime);
                if (!TextUtils.isEmpty(time)) {
                    SimpleDateFormat simpleDateFormat = DateTimeFormatUtils.getParseFormat();
                    try {
                        sendTime = simpleDateFormat.parse(time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // When no date was obtained, or formatting throws, the raw forwardSendTime text is
            // shown instead.
            if (sendTime != null) {
                try {
                    SimpleDateFormat dateFormat = DateTimeFormatUtils.getDisplayFormat();
                    String dateTime = dateFormat.format(sendTime);
                    forwardTimeView.setText(dateTime.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                    forwardTimeView.setText(entity.forwardSendTime);
                }
            } else {
                forwardTimeView.setText(entity.forwardSendTime);
            }
            forwardGroupView.setText(TextUtils.isEmpty(entity.forwardGroupName) ? "" : entity.forwardGroupName);

        } else if (entity.isReplyMsg()) {
            topView.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
            replyView.setVisibility(View.VISIBLE);
            jumpView.setVisibility(View.VISIBLE);
            replyLineView.setVisibility(View.VISIBLE);
            forwardPersonView.setVisibility(View.GONE);
            forwardGroupView.setVisibility(View.GONE);
            forwardTimeView.setVisibility(View.GONE);
            // The replied message id goes into both tags, and replyClickListener reads it back as
            // a String.
            replyView.setTag(entity.replyMsgId);
            jumpView.setTag(entity.replyMsgId);
            replyView.setOnLongClickListener(chatGroupInfo.longClickListener);
            jumpView.setOnLongClickListener(chatGroupInfo.longClickListener);
            // Tapping the reply text opens the thread rooted at replyRootMsgId. The cast requires
            // the holder's activity to be a ChatActivity.
            replyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ChatActivity) activity).openSubjectReplies(entity.groupId, entity.replyRootMsgId);
                }
            });
            // Only jumpView uses replyClickListener here, so the flag that listener passes is
            // false for these clicks.
            jumpView.setOnClickListener(replyClickListener);

            SpannableString reply = AtMentionUtils.toSpannable(rootView.getContext(), entity.getMsgReplyForShowing());
            SpannableStringBuilder replyWithImage = new SpannableStringBuilder(reply);
            RichTextHelper.applyRichText(activity, replyWithImage, reply, R.color.fc32, null);
            replyView.setText(replyWithImage);
        } else {
            topView.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);
            replyView.setVisibility(View.GONE);
            jumpView.setVisibility(View.GONE);
            replyLineView.setVisibility(View.GONE);
        }

        // Mentions are applied first. buildMessageText then adds mark-block spans onto this same
        // object.
        SpannableString content = AtMentionUtils.toSpannable(rootView.getContext(), entity.content);
        // 图片可用的显示宽度
        int contentWidthForImages = getLayoutConfig().maxContentWidth
                - getHorizontalPadding();

        // Images get the maximum content width minus 12dp of padding on each side; for example, a
        // 600px maximum with 48px of padding leaves 552px. A negative width is clamped to 0
        // inside. contentView's tag still names the previously bound message here, so rebinding
        // the same message reuses image spans that are already loaded.
        SpannableString contentSpan = buildMessageText(
                entity,
                content,
                R.color.fc32,
                contentView,
                contentWidthForImages,
                callback
        );
        boolean showDefaultLong;
        // True only when the message has no mark blocks.
        showDefaultLong = entity.markBlocks == null;
        // Each listener forwards its tap (mention, content, phone, email) to the matching callback
        // method after a null check. Links go through UrlClickCallback, which resolves them before
        // opening.
        ActivityUtils.bindClickableText(activity, contentView, contentSpan, new ClickableTextSpan.OnSpanClickListener() {
            @Override
            public void onSpanClick(String url) {
                if (callback != null) {
                    callback.onMentionClick(url);
                }
            }
        }, ActivityUtils.DEFAULT_OPTION,
                new ClickableTextSpan.OnSpanClickListener() {
                    @Override
                    public void onSpanClick(String url) {
                        if (callback != null) {
                            callback.onContentClick(entity, rootView);
                        }
                    }
                },
                R.color.fc32, showDefaultLong, new ClickableTextSpan.OnSpanClickListener() {
                    @Override
                    public void onSpanClick(String url) {
                        if (callback != null) {
                            callback.onPhoneClick(url, null);
                        }
                    }
                }, new ClickableTextSpan.OnSpanClickListener() {
                    @Override
                    public void onSpanClick(String url) {
                        if (callback != null) {
                            callback.onEmailClick(url);
                        }
                    }
                }, new UrlClickCallback(this));
        // The tag must be the entity. The double-click handler casts it back, and later image
        // loads compare its msgId to tell whether the view still shows this message.
        contentView.setTag(entity);
        contentView.setOnLongClickListener(chatGroupInfo.longClickListener);
        contentView.setDoubleClickCallBack(new YZJTextView.DoubleClickCallback() {
            @Override
            public void onDoubleClick(View view) {
                TextMsgEntity tag = (TextMsgEntity) view.getTag();
                // The double click passes the content's plain text, not the rendered spans.
                callback.onContentDoubleClick(RichTextHelper.toPlainText(tag.content));
            }
        });

        // 消息翻译 设置显示状态
        updateTranslationViews(entity, translationView, translationStatusView, translationStatusContainer, translatingAnimView, translationDivider, translationDivider2);

        // Because it appends to the view's current text, it has to come after the content text is
        // bound.
        appendEditedTag(entity, activity, contentView);

        // 按照最小宽度调整 min width
        int minContentWidth = getLayoutConfig().getMinContentWidth();
        // The minimum width excludes 24dp of inner padding; for example, a 300px minimum with 24dp
        // = 48px gives 252px. A minimum no larger than that padding, or none at all, resets to 0,
        // so no width from an earlier bind remains.
        if (minContentWidth > 0) {
            int contentHorizontalPadding = DensityUtils.dpToPx(activity, 24);
            if (minContentWidth > contentHorizontalPadding) {
                contentView.setMinWidth(minContentWidth - contentHorizontalPadding);
            } else {
                contentView.setMinWidth(0);
            }
        } else {
            contentView.setMinWidth(0);
        }
    }

    /**
     * Twice 12dp, converted with the default density. bindContent subtracts it from the maximum
     * content width to size images.
     */
    public static int getHorizontalPadding() {
        return DensityUtils.dpToPxDefault(12) * 2;
    }

    /**
     * Always requests the local reply prefix; the prefix still appears only for reply text
     * messages.
     */
    public static SpannableString buildMessageText(
            TextMsgEntity message,
            SpannableString content,
            int atColor,
            TextView display,
            int layoutWidthForImgs,
            MessageListener.Callback listener
    ) {
        return buildMessageText(
                message, content, atColor, display, layoutWidthForImgs, listener, true
        );
    }

    /**
     * Sets spans for mark blocks directly on content, whose offsets the blocks' start and length
     * refer to. The result is content itself unless image blocks exist; then it is a new string
     * with line breaks after the images. Only TextMsgEntity and SystemMsgEntity carry mark blocks,
     * and any other message returns unchanged. System messages get mention and link spans but no
     * images. With showLocalReplyPrefix, a reply text message gets a reply label in front.
     */
    public static SpannableString buildMessageText(
            RecMessageItem message,
            SpannableString content,
            int atColor,
            TextView display,
            int layoutWidthForImgs,
            MessageListener.Callback listener,
            boolean showLocalReplyPrefix
    ) {
        SpannableString result = content;

        Context context = display.getContext();
        Resources resources = context.getResources();
        // A negative available width becomes 0, which makes image spans zero-wide.
        int maxImageSpanWidth = Math.max(layoutWidthForImgs, 0);

        List<MarkBlock> markBlocks = null;
        boolean hasForwardPerson = false;
        if (message instanceof TextMsgEntity) {
            TextMsgEntity entity = (TextMsgEntity) message;
            markBlocks = entity.markBlocks;
            hasForwardPerson = !TextUtils.isEmpty(entity.forwardPersonName);
        } else if (message instanceof SystemMsgEntity) {
            markBlocks = ((SystemMsgEntity) message).markBlocks;
        } else {
            return result;
        }

        if (markBlocks != null) {
            List<MarkBlock> imgBlocks = null;
            // Holds indices into markBlocks, as strings, of images that follow another image with
            // only whitespace between. Such an image gets thin top spacing.
            Set<String> set = new HashSet<>();//已经判断间距的图片下标
            for (int i = 0; i < markBlocks.size(); i++) {
                MarkBlock entity = markBlocks.get(i);
                if (entity != null) {
                    // Only the immediately next block is checked for adjacency. An image separated
                    // from the next image by a mention or link block is therefore not treated as
                    // adjacent.
                    MarkBlock next = null;
                    if (i < markBlocks.size() - 1) {
                        next = markBlocks.get(i + 1);
                    }
                    // Mentions and links share one span type. The span carries no url; its click
                    // reports the block's type and data, plus whether the message is forwarded,
                    // through onMarkClick.
                    if ("at".equals(entity.getType()) || "link".equals(entity.getType())) {
                        final MarkBlock markBlock = entity;
                        final boolean tempForwardPerson = hasForwardPerson;
                        ClickableTextSpan span = new ClickableTextSpan(
                                null,
                                resources.getColor(atColor),
                                new ClickableTextSpan.OnSpanClickListener() {
                                    @Override
                                    public void onSpanClick(String url) {
                                        // 点击@或链接，通知被点击。
                                        notifyMarkClick(
                                                listener,
                                                markBlock,
                                                tempForwardPerson,
                                                url
                                        );
                                    }
                                },
                                false
                        );
                        // The block covers start to start + length. A range outside content makes
                        // setSpan throw, and setSpanSafely catches that.
                        int start = markBlock.getStart();
                        int end = markBlock.getStart() + markBlock.getLength();
                        setSpanSafely(content, span, start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if ("image".equals(entity.getType())) {
                        // System messages skip images entirely, so they get neither a span nor a
                        // line break.
                        if (message instanceof SystemMsgEntity) {
                            continue;
                        }
                        final MarkBlock block = entity;
                        // 图片需要做换行处理，先将图片集收集起来，后边排序之后处理
                        if (imgBlocks == null) {
                            imgBlocks = new ArrayList<>();
                        }
                        // Collected for the line-break pass after the loop, which sorts them by
                        // start.
                        imgBlocks.add(block);


                        RichImageSpan exSpan = null;
                        final RecMessageItem finalMsg = message;
                        // When called from bindContent, the tag still names the previously bound
                        // message. A matching msgId therefore means the same message is being
                        // drawn again.
                        RecMessageItem tag = (RecMessageItem) display.getTag();

                        if (tag != null && TextUtils.equals(tag.msgId, finalMsg.msgId)) {
                            // Looks only for a kind 1 span with this block's data; kind 1 is the
                            // kind given to spans holding a loaded image.
                            exSpan = findRichImageSpan(display, block.getData(), 1, null);
                        }

                        // Without a positive width and height, the image is drawn square at full
                        // width. Otherwise height is width times h/w, with a floor of 0.15: a
                        // 1000x50 image in 552px has ratio 0.05, which is raised to 0.15, giving
                        // 82px.
                        int newHeight = maxImageSpanWidth;
                        if (block.getW() > 0 && block.getH() > 0) {
                            float ratio = (float) block.getH() / block.getW();
                            newHeight = computeScaledWidth(maxImageSpanWidth, ratio);
                        }

                        int start = block.getStart();
                        int end = block.getStart() + block.getLength();
                        // At the very start or end of content, the image gets no outer gap on that
                        // side.
                        boolean isStart = start == 0;
                        boolean isEnd = end == content.length();

                        boolean prevIsAdjacent = false;
                        boolean nextIsAdjacent = false;
                        prevIsAdjacent = set.contains(String.valueOf(i));
                        // When the next block is also an image and only whitespace lies between,
                        // this image gets thin bottom spacing and the next index is recorded for
                        // thin top spacing. If the next block starts before this one ends,
                        // subSequence throws and the pair is treated as not adjacent.
                        if (next != null && "image".equals(next.getType())) {
                            CharSequence charSequence = null;
                            try {
                                charSequence = content.subSequence(end, next.getStart());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (charSequence != null) {
                                if (charSequence.length() == 0 || TextUtils.isEmpty(charSequence.toString().trim())) {
                                    nextIsAdjacent = true;
                                    set.add(String.valueOf(i + 1));
                                }
                            }
                        }
                        // Reuse path: unwraps the earlier drawable, which is expected to be an
                        // InsetDrawable as createInsetImageDrawable builds, and wraps it again
                        // with spacing for the current position. It keeps kind 1, so no reload
                        // starts.
                        if (exSpan != null) {
                            Drawable drawable = ((InsetDrawable) exSpan.getDrawable()).getDrawable();
                            drawable = createInsetImageDrawable(drawable, maxImageSpanWidth, newHeight, isStart, isEnd, prevIsAdjacent, nextIsAdjacent);
                            RichImageSpan newSpan = new RichImageSpan(
                                    drawable,
                                    block.getData(),
                                    1,
                                    display);
                            setSpanSafely(content, newSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            // Otherwise a placeholder drawable is shown as kind 0, and the real
                            // image is loaded below.
                            Drawable drawable = ResourcesCompat.getDrawable(resources, R.drawable.layer_list_img_placeho, null);
                            drawable = createInsetImageDrawable(drawable, maxImageSpanWidth, newHeight, isStart, isEnd, prevIsAdjacent, nextIsAdjacent);

                            RichImageSpan normalSpan = new RichImageSpan(
                                    drawable,
                                    block.getData(),
                                    0,
                                    display);
                            setSpanSafely(content, normalSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        // 添加图片的点击事件
                        String url = YzjRemoteUrlAssembler.assemble(entity.getData(), YzjRemoteUrlAssembler.DownloadType.BIG, "xuntong");
                        // A second, clickable span on the same range reports image taps with the
                        // message and the block's data.
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                if (listener != null) {
                                    listener.onImageClick(message, block.getData());
                                }
                            }
                        };
                        setSpanSafely(content, clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // Loads start only for placeholder spans, since a reused span already
                        // shows its image.
                        if (exSpan == null) {
                            loadImageSpan(context, url, entity, display, message, maxImageSpanWidth, newHeight, content, isStart, isEnd, prevIsAdjacent, nextIsAdjacent);
                        }
                    }
                }
            }
            // Second pass: adds a line break after images. Offsets come from content, and images
            // are processed from last to first, so each edit in builder only shifts text after the
            // positions still to be used. The spans on content are copied into the builder.
            if (imgBlocks != null && imgBlocks.size() > 0) {
                SpannableStringBuilder builder = new SpannableStringBuilder(content);
                // 按照图片起始位置排序
                Collections.sort(imgBlocks, (MarkBlock block1, MarkBlock block2) -> {
                    return block1.getStart() - block2.getStart();
                });
                // Example: content of length 5 has images at 0 to 1 and 2 to 3, with a space at 1.
                // The last image ends at 3, where there is no newline, so a newline is inserted at
                // 3. The first image ends at 1 and only the space separates it from the next
                // image, so that space becomes a newline. An image that ends the text gets no
                // break.
                for (int i = imgBlocks.size() - 1; i >= 0; i--) {
                    MarkBlock block = imgBlocks.get(i);
                    int end = block.getStart() + block.getLength();
                    if (end < content.length()) {
                        if (i == imgBlocks.size() - 1) {
                            if (content.charAt(end) != '\n') {
                                builder.insert(end, "\n");
                            }
                        } else {
                            MarkBlock next = imgBlocks.get(i + 1);
                            CharSequence charSequence = null;
                            try {
                                charSequence = content.subSequence(end, next.getStart());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            boolean isAdjacent = false;
                            if (charSequence != null) {
                                if (charSequence.length() == 0 || TextUtils.isEmpty(charSequence.toString().trim())) {
                                    isAdjacent = true;
                                }
                            }
                            // Whitespace between two images collapses to one newline. Other text
                            // keeps its content and gets a newline before it unless it already
                            // starts with one.
                            if (isAdjacent) {
                                builder.replace(end, next.getStart(), "\n");
                            } else {
                                if (content.charAt(end) != '\n') {
                                    builder.insert(end, "\n");
                                }
                            }
                        }

                    }
                }
                result = new SpannableString(builder);
            }
        }

        // For replies, the prefix is the reply label, then @ and the person name, then " : ". The
        // clickable part covers only @name: with a label of length 2 and the name Li, it spans
        // offsets 2 to 5.
        if (showLocalReplyPrefix && message instanceof TextMsgEntity) {
            final TextMsgEntity entity = (TextMsgEntity) message;
            SpannableString replyString = null;
            if (entity.isReplyMsg()) {
                String dialogContent = resources.getString(R.string.reply);
                dialogContent += "@" + entity.getReplyPersonName();
                dialogContent += " : ";
                replyString = new SpannableString(dialogContent);
                // The @name span is added only when the message has mark blocks. With a
                // replyPersonId, the span carries that id and reports through onMarkClick with the
                // local reply type. Without one, it carries the @name text and reports as a
                // mention.
                if (entity.markBlocks != null) {
                    if (!TextUtils.isEmpty(entity.replyPersonId)) {
                        ClickableTextSpan clickableSpan = new ClickableTextSpan(entity.replyPersonId,
                                resources.getColor(atColor),
                                new ClickableTextSpan.OnSpanClickListener() {
                                    @Override
                                    public void onSpanClick(String url) {
                                        // 通知被点击。
                                        notifyLocalReply(
                                                listener,
                                                entity,
                                                url
                                        );
                                    }
                                },
                                false
                        );
                        replyString.setSpan(clickableSpan, resources.getString(R.string.reply).length()
                                , resources.getString(R.string.reply).length() + ("@" + entity.getReplyPersonName()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        ClickableTextSpan clickableSpan = new ClickableTextSpan(("@" + entity.getReplyPersonName()),
                                resources.getColor(atColor),
                                new ClickableTextSpan.OnSpanClickListener() {
                                    @Override
                                    public void onSpanClick(String url) {
                                        // 通知被点击。
                                        notifyMentionClick(
                                                listener,
                                                url
                                        );
                                    }
                                },
                                false
                        );
                        replyString.setSpan(clickableSpan, resources.getString(R.string.reply).length()
                                , resources.getString(R.string.reply).length() + ("@" + entity.getReplyPersonName()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            // Non-reply text messages get an empty prefix, so the result is just a copy.
            CharSequence contentChar = replyString == null ? "" : replyString;
            SpannableStringBuilder builder = new SpannableStringBuilder(contentChar);
            builder.append(result);
            result = new SpannableString(builder);
        }

        return result;
    }

    /**
     * Returns a height: containerWidth times the height-to-width ratio. Ratios below 0.15 are
     * raised to 0.15, so very wide images keep a visible height. Example: 552 with 0.5 gives 276.
     */
    private static int computeScaledWidth(int containerWidth, float heightToWidthRatio) {
        // 对太长的图片，进行处理，使其不要太长
        float maxHeightToWidthRatio = 0.15f;
        if (heightToWidthRatio < maxHeightToWidthRatio) {
            heightToWidthRatio = maxHeightToWidthRatio;
        }
        return (int) (heightToWidthRatio * containerWidth);
    }

    /**
     * Starts a Glide load of the image. w and h are the span's drawn size; the width and height
     * computed here only set the size requested from Glide. The listener swaps in the loaded
     * image, and the target's own callback does nothing.
     */
    private static void loadImageSpan(Context context,
                                      String url,
                                      final MarkBlock markBlock,
                                      TextView display,
                                      final RecMessageItem finalMsg,
                                      int w,
                                      int h,
                                      SpannableString content,
                                      boolean isStart,
                                      boolean isEnd,
                                      boolean prevIsAdjacent,
                                      boolean nextIsAdjacent) {

        Logger.debug("tracer", "TMH loadImageIntoRichImageSpan, mbdata = " + markBlock.getData());
        // The requested size is 260x260 when the drawn size is unknown. If the image is less than
        // 1.6 times taller than wide, the requested width is the drawn width capped at 500;
        // otherwise it stays 260. The height then follows the ratio. Example: 600x300 asks for
        // 500x250, and 300x600 asks for 260x520.
        int width = 260;
        int height = 260;
        if (w <= 0 || h <= 0) {
            width = height = 260;
        } else {
            // 对太长的图片，进行处理，使其不要太长
            float maxHeightToWidthRatio = 1.6f;
            float ratio = (float) h / w;
            if (h < maxHeightToWidthRatio * w) {
                // 宽度不超过 500
                height = width = Math.min(w, 500);
            }
            height = computeScaledWidth(width, ratio);
        }

        com.bumptech.glide.Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        Logger.debug("tracer", "TMH loadImageIntoRichImageSpan onResourceReady, isFromMem = " + isFromMemoryCache);

                        // A memory-cache hit sets the loaded span straight on content. That
                        // content still feeds the returned text if this callback runs before
                        // buildMessageText copies it.
                        if (isFromMemoryCache) {
                            int start = markBlock.getStart();
                            int end = markBlock.getStart() + markBlock.getLength();

                            Drawable drawable = new RoundedCoverDrawable(resource);
                            drawable = createInsetImageDrawable(drawable, w, h, isStart, isEnd, prevIsAdjacent, nextIsAdjacent);

                            RichImageSpan newSpan = new RichImageSpan(
                                    drawable,
                                    markBlock.getData(),
                                    1,
                                    display
                            );
                            setSpanSafely(content, newSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        // This runs only while the view still shows this message. It copies the
                        // view's current text, finds this block's span of any kind, sets a loaded
                        // span over the same range and shows the copy. If the view has been
                        // rebound to another message, the image is not shown there.
                        RecMessageItem shownMsg = (RecMessageItem) display.getTag();
                        if (shownMsg != null && TextUtils.equals(shownMsg.msgId, finalMsg.msgId)) {
                            SpannableString textCopy = null;
                            Object[] holder = new Object[1];
                            RichImageSpan newSpan = findRichImageSpan(display, markBlock.getData(), -1, holder);
                            if (newSpan != null) {
                                textCopy = (SpannableString) holder[0];
                                int start = textCopy.getSpanStart(newSpan);
                                int end = textCopy.getSpanEnd(newSpan);

                                Drawable drawable = new RoundedCoverDrawable(resource);
                                drawable = createInsetImageDrawable(drawable, w, h, isStart, isEnd, prevIsAdjacent, nextIsAdjacent);

                                RichImageSpan richSpan = new RichImageSpan(drawable, markBlock.getData(), 1, display);
                                setSpanSafely(textCopy, richSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                display.setText(textCopy);

                            }
                        }
                        // Returning true marks the event as handled, so the target is not handed
                        // the resource. On an error, nothing replaces the placeholder.
                        return true;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return true;
                    }
                })
                .into(new SimpleTarget<GlideDrawable>(width, height) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> ignored) {

                    }
                });
    }

    /**
     * Tries a plain setSpan. When that throws, for example for a range outside the text, the error
     * is logged and the same arguments go to MarkBlockHelper.safeSetSpan.
     */
    private static void setSpanSafely(SpannableString spannedString, Object what, int start, int end, int flags) {
        try {
            spannedString.setSpan(what, start, end, flags);
        } catch (Exception e) {
            //捕获异常，否则程序直接闪退
            Logger.error("yzj-im", Log.getStackTraceString(e));
            MarkBlockHelper.safeSetSpan(spannedString, what, start, end, flags);
        }
    }

    /**
     * Appends a space and the edited label, at 75% size in colour fc3, to whatever text the view
     * shows, so it belongs after that text is set and once per bind. Unedited messages get
     * nothing.
     */
    public static void appendEditedTag(TextMsgEntity entity, Activity activity, TextView contentView) {
        if (entity.msgIsEdited) {
            SpannableStringBuilder editedTag = new SpannableStringBuilder(activity.getString(R.string.msg_edited));
            editedTag.setSpan(new RelativeSizeSpan(0.75F), 0, editedTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editedTag.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.fc3)), 0, editedTag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.append(" ");
            contentView.append(editedTag);
        }
    }

    /**
     * States as handled here: 1 is translating and 2 is translated. States 0, 3 and 4 hide every
     * translation view, and any other value leaves the views untouched. The entity's state is
     * first reconciled with TranslationCache.
     */
    public static void updateTranslationViews(TextMsgEntity entity,
                                              TextView translationView,
                                              TextView translationStatusView,
                                              View translationStatusContainer,
                                              View translatingAnimView,
                                              View translationDivider,
                                              View translationDivider2) {
        // A translation running in the cache forces state 1, whatever the entity held.
        if (entity.translationState != 1 && TranslationCache.getInstance().isTranslating(entity.msgId)) {
            entity.translationState = 1;
        }
        // State 1 with no running translation becomes 3 and so is hidden. The new state is also
        // written to the message store as a task on the cache's executor.
        if (entity.translationState == 1
                && !TranslationCache.getInstance().isTranslating(entity.msgId)) {
            entity.translationState = 3;
            TranslationCache.getInstance().getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    MsgCacheItem.updateMsgTranslationState(entity.groupId, entity.msgId, 3);
                }
            });
        }

        // 其他状态值不改动视图
        switch (entity.translationState) {
            case 0:
            case 3:
            case 4:
                translationDivider.setVisibility(View.GONE);
                translationView.setVisibility(View.GONE);
                translationDivider2.setVisibility(View.GONE);
                translationStatusView.setVisibility(View.GONE);
                translationStatusContainer.setVisibility(View.GONE);
                translatingAnimView.setVisibility(View.GONE);
                break;
            case 1: // 翻译中
                // Shows only the status row with its animation; the translated text and its
                // divider stay hidden.
                translationDivider2.setVisibility(View.VISIBLE);
                translationStatusView.setVisibility(View.VISIBLE);
                translationStatusView.setText(R.string.xiaoyun_translation_ing);
                translationStatusContainer.setVisibility(View.VISIBLE);
                translatingAnimView.setVisibility(View.VISIBLE);
                translationDivider.setVisibility(View.GONE);
                translationView.setVisibility(View.GONE);

                break;
            case 2: // 已翻译
                // Shows the translated text, with mentions rendered, above the status row, and
                // hides the animation.
                translationDivider.setVisibility(View.VISIBLE);
                translationView.setVisibility(View.VISIBLE);
                translationDivider2.setVisibility(View.VISIBLE);
                translationStatusView.setVisibility(View.VISIBLE);


                translationView.setText(AtMentionUtils.toSpannable(translationView.getContext(), entity.translation));
                translationStatusView.setText(R.string.xiaoyun_translation);
                translationStatusContainer.setVisibility(View.VISIBLE);
                translatingAnimView.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Copies the view's current text and returns the first RichImageSpan whose data equals
     * blockData and whose kind matches, or of any kind when kind is negative. The copy holds the
     * same span objects and goes back in holder[0], so the caller can edit it and set it on the
     * view. Returns null when nothing matches or copying fails.
     */
    private static RichImageSpan findRichImageSpan(
            TextView display,
            String blockData,
            int kind,
            Object[] holder
    ) {
        RichImageSpan finded = null;
        SpannableString textCopy = null;
        try {
            CharSequence displayText = display.getText();
            textCopy = new SpannableString(displayText);
            if (holder != null && holder.length > 0) {
                holder[0] = textCopy;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (textCopy != null) {
            RichImageSpan[] exSpans = textCopy.getSpans(0, textCopy.length(), RichImageSpan.class);
            Logger.debug("tracer", "TMH findRichImageSpan, richs count = " + exSpans.length);
            for (RichImageSpan ss : exSpans) {
                if (TextUtils.equals(blockData, ss.getData())) {
                    if (kind < 0 || kind == ss.getKind()) {
                        return ss;
                    }
                }
            }
        }
        return finded;
    }

    /**
     * Adds vertical gaps: none at the start or end of the text, thinSpacing next to an adjacent
     * image, normalSpacing otherwise. The bounds add the gaps to the height. With normalSpacing
     * 11, an image of height 250 that starts the text and is followed by text gets 0 above, 11
     * below and bounds of 0, 0, w, 261.
     */
    private static Drawable createInsetImageDrawable(Drawable drawable, int w, int h, boolean isStart, boolean isEnd, boolean prevIsAdjacent, boolean nextIsAdjacent) {
        int topSpacing = normalSpacing;
        if (isStart) {
            topSpacing = 0;
        } else if (prevIsAdjacent) {
            topSpacing = thinSpacing;
        }
        int bottomSpacing = normalSpacing;
        if (isEnd) {
            bottomSpacing = 0;
        } else if (nextIsAdjacent) {
            bottomSpacing = thinSpacing;
        }
        InsetDrawable insetDrawable = new InsetDrawable(drawable, 0, topSpacing, 0, bottomSpacing);
        insetDrawable.setBounds(0, 0, w, h + topSpacing + bottomSpacing);
        return insetDrawable;
    }

    private static void notifyMentionClick(MessageListener.Callback listener, String mentionString) {
        // 通知被点击。
        if (listener != null) {
            listener.onMentionClick(mentionString);
        }
    }

    /**
     * Reports a reply prefix tap as a mark click of the local reply type, with the person id and
     * whether the message is forwarded.
     */
    private static void notifyLocalReply(MessageListener.Callback listener, final TextMsgEntity entity, String mentionString) {
        // 通知被点击。
        if (listener != null) {
            listener.onMarkClick("__android_local_reply", mentionString,
                    !TextUtils.isEmpty(entity.forwardPersonName));
        }
    }

    /**
     * Reports the block's own type and data, along with the forwarded flag captured when the span
     * was built.
     */
    private static void notifyMarkClick(MessageListener.Callback listener, MarkBlock block, boolean hasForwardPerson, String content) {
        // 通知被点击。
        if (listener != null) {
            listener.onMarkClick(
                    block.getType(),
                    block.getData(),
                    hasForwardPerson);
        }
    }

    /**
     * Reads the replied message id from the clicked view's tag, so that tag must be a String. It
     * tells the callback whether the tap came from the reply text view.
     */
    private final View.OnClickListener replyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String msgId = (String) v.getTag();
            callback.onReplyJumpClick(msgId, v.getId() == R.id.chatting_msg_item_tv_reply);
        }
    };

}
