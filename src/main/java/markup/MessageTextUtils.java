package markup;

import java.util.regex.Pattern;

/**
 * Plain text of chat message content that may carry HTML markup (links, highlights).
 */
public final class MessageTextUtils {

    private static final Pattern TAG = Pattern.compile("<[^>]+>");

    private MessageTextUtils() {
    }

    /** content without its tags, with the common entities turned back into characters. */
    public static String stripMarkup(String content) {
        if (content == null) {
            return null;
        }
        return TAG.matcher(content).replaceAll("")
                .replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&amp;", "&");
    }
}
