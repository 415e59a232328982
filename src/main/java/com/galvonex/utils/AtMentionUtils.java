package com.galvonex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把消息文本中的表情代码（如 "[微笑]"）换成表情图片
 */
public class AtMentionUtils {

    /**
     * 表情代码 -> 表情图片资源。应用目前没有打包表情图片，所以是空的，代码按原文显示。
     */
    public static final Map<String, Integer> emojiMap = new HashMap<>();

    private static final Pattern EMOJI_PATTERN = Pattern.compile("\\[[^\\[\\]]{1,10}\\]");

    private static final int DEFAULT_TEXT_SIZE_SP = 20;

    public static SpannableString toSpannable(Context context, String text) {
        return parseContent(context, text, defaultSize(context), ImageSpan.ALIGN_BOTTOM);
    }

    /**
     * @param size              表情图片的边长（像素），一般取文字大小
     * @param verticalAlignment ImageSpan 的对齐方式
     */
    public static SpannableString parseContent(Context context, String text, int size, int verticalAlignment) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        applyEmoji(context, spannable, size, verticalAlignment);
        return spannable;
    }

    public static CharSequence format(Context context, String text) {
        return toSpannable(context, text);
    }

    /**
     * 输入框文字变化后，把新出现的表情代码换成图片
     *
     * @param size 表情边长（像素），null 时用默认大小
     */
    public static void handleTextChange(Context context, Editable editable, Integer size) {
        if (editable == null) {
            return;
        }
        applyEmoji(context, editable, size == null ? defaultSize(context) : size, ImageSpan.ALIGN_BOTTOM);
    }

    public static void refreshAtMentions(Context context, Editable editable, Integer size) {
        handleTextChange(context, editable, size);
    }

    private static void applyEmoji(Context context, Spannable spannable, int size, int verticalAlignment) {
        if (context == null || TextUtils.isEmpty(spannable) || emojiMap.isEmpty()) {
            return;
        }
        Matcher matcher = EMOJI_PATTERN.matcher(spannable);
        while (matcher.find()) {
            Integer resId = emojiMap.get(matcher.group());
            if (resId == null) {
                continue;
            }
            ImageSpan[] existing = spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class);
            if (existing != null && existing.length > 0) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            if (drawable == null) {
                continue;
            }
            drawable.setBounds(0, 0, size, size);
            spannable.setSpan(new ImageSpan(drawable, verticalAlignment), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static int defaultSize(Context context) {
        if (context == null) {
            return DEFAULT_TEXT_SIZE_SP;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
    }
}
