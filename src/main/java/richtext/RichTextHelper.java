package richtext;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.galvonex.im.MarkBlock;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rich message text: "@name" mentions are drawn in a colour; inline images stand in the text as
 * the object character U+FFFC.
 */
public final class RichTextHelper {
    private static final Pattern MENTION = Pattern.compile("@[^\\s@:]+");

    private RichTextHelper() {
    }

    /**
     * Colours in target the mentions found in source (same offsets), or the "at" blocks when
     * blocks is given.
     */
    public static void applyRichText(Context context, SpannableStringBuilder target, CharSequence source,
                                     int colorRes, List<MarkBlock> blocks) {
        int color = ContextCompat.getColor(context, colorRes);
        if (blocks != null) {
            for (MarkBlock block : blocks) {
                if ("at".equals(block.getType()) && block.getStart() + block.getLength() <= target.length()) {
                    target.setSpan(new ForegroundColorSpan(color), block.getStart(),
                            block.getStart() + block.getLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return;
        }
        Matcher matcher = MENTION.matcher(source);
        while (matcher.find()) {
            target.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** The text without its inline image characters. */
    public static String toPlainText(String content) {
        return content == null ? "" : content.replace("\uFFFC", "");
    }
}
