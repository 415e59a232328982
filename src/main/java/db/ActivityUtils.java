package db;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import indicator.ClickableTextSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logging.Logger;

/**
 * Checks on the state of an activity.
 */
public class ActivityUtils {

    /** Kinds bindClickableText finds in a text: links, phone numbers, mail addresses. */
    public static final int OPTION_URL = 1, OPTION_PHONE = 2, OPTION_EMAIL = 4;
    public static final int DEFAULT_OPTION = OPTION_URL | OPTION_PHONE | OPTION_EMAIL;
    private static final Pattern MENTION = Pattern.compile("@[^\\s@:]+");

    /**
     * True when the activity is gone or going: null, finishing or destroyed.
     */
    public static boolean isActivityFinishing(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** As isActivityFinishing(Activity) when context is an activity; false for other contexts. */
    public static boolean isActivityFinishing(Context context) {
        return context instanceof Activity && isActivityFinishing((Activity) context);
    }

    /** True when the activity is there and neither finishing nor destroyed. */
    public static boolean isActivityAlive(Activity activity) {
        return !isActivityFinishing(activity);
    }

    /** True when context is an activity that is already destroyed. */
    public static boolean isActivityDestroyed(Context context) {
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }

    /** True when activity is null or already destroyed. */
    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }

    /** Same as {@link #isActivityFinishing(Activity)}. */
    public static boolean isFinished(Activity activity) {
        return isActivityFinishing(activity);
    }

    /** Hides the soft keyboard before the activity goes away. */
    public static void beforeFinish(Activity activity) {
        hideSoftInput(activity);
    }

    /** Hides the soft keyboard of the activity's focused view. */
    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Finishes the activity unless it is finishing already. */
    public static void close(Activity activity) {
        if (activity != null && !isActivityFinishing(activity)) {
            activity.finish();
        }
    }

    /** Same as {@link #hideSoftInput(Activity)}. */
    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    /** Same as {@link #hideSoftInput(Activity)}. */
    public static void hideSoftKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    /**
     * Sends a press and release of keyCode (a KeyEvent code, e.g. 67 = delete) to the focused
     * view, as the keyboard would; runs off the main thread, which the injection needs.
     */
    public static void sendKeyEvent(final int keyCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new Instrumentation().sendKeyDownUpSync(keyCode);
                } catch (RuntimeException e) {
                    Logger.warning("ActivityUtils", "sendKeyEvent " + keyCode + " failed: " + e.getMessage());
                }
            }
        }).start();
    }

    /** Same as {@link #isActivityFinishing(Activity)}: nothing more may be opened from it. */
    public static boolean checkFlag(Activity activity) {
        return isActivityFinishing(activity);
    }

    /** Same as {@link #beforeFinish(Activity)}. */
    public static void onActivityFinish(Activity activity) {
        beforeFinish(activity);
    }

    /** Shows text in textView as one link in the view's text colour; a tap goes to listener. */
    public static void setClickableText(TextView textView, String text, ClickableTextSpan.OnSpanClickListener listener) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ClickableTextSpan(text, textView.getCurrentTextColor(), listener), 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows text in textView in textColorRes, with its part highlight (if any) in highlightColorRes
     * going to listener; a tap elsewhere on the view goes to contentListener.
     */
    public static void setHighlightText(Context context, TextView textView, SpannableString text, String highlight,
                                        ClickableTextSpan.OnSpanClickListener listener, View.OnClickListener contentListener,
                                        int textColorRes, int highlightColorRes, int pressedColorRes, boolean underlined) {
        textView.setTextColor(ContextCompat.getColor(context, textColorRes));
        int start = highlight == null ? -1 : text.toString().indexOf(highlight);
        if (start >= 0) {
            text.setSpan(new ClickableTextSpan(highlight, ContextCompat.getColor(context, highlightColorRes), listener, underlined),
                    start, start + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setHighlightColor(ContextCompat.getColor(context, pressedColorRes));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(text);
        if (contentListener != null) {
            textView.setOnClickListener(contentListener);
        }
    }

    /**
     * Shows fullText in textView with its part highlight in the colour colorRes (underlined or
     * not); a tap on that part goes to listener, if any.
     */
    public static void setHighlightText(TextView textView, String fullText, String highlight,
                                        ClickableTextSpan.OnSpanClickListener listener, int colorRes, boolean underlined) {
        SpannableString span = new SpannableString(fullText);
        int start = highlight == null ? -1 : fullText.indexOf(highlight);
        if (start >= 0) {
            int color = ContextCompat.getColor(textView.getContext(), colorRes);
            span.setSpan(new ClickableTextSpan(highlight, color, listener, underlined), start,
                    start + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(span);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows text in textView with the links, phones and mails that option asks for (and, with
     * findMentions, "@name" mentions) made tappable in colorRes, where no span lies yet. A tap
     * elsewhere on the view goes to contentListener.
     */
    public static void bindClickableText(Activity activity, TextView textView, SpannableString text,
                                         ClickableTextSpan.OnSpanClickListener mentionListener, int option,
                                         ClickableTextSpan.OnSpanClickListener contentListener, int colorRes,
                                         boolean findMentions, ClickableTextSpan.OnSpanClickListener phoneListener,
                                         ClickableTextSpan.OnSpanClickListener emailListener,
                                         ClickableTextSpan.OnSpanClickListener urlListener) {
        int color = ContextCompat.getColor(activity, colorRes);
        // Mails first: the web pattern would take a mail's domain and leave the rest plain.
        if ((option & OPTION_EMAIL) != 0) {
            addSpans(text, Patterns.EMAIL_ADDRESS, color, emailListener);
        }
        if ((option & OPTION_URL) != 0) {
            addSpans(text, Patterns.WEB_URL, color, urlListener);
        }
        if ((option & OPTION_PHONE) != 0) {
            addSpans(text, Patterns.PHONE, color, phoneListener);
        }
        if (findMentions) {
            addSpans(text, MENTION, color, mentionListener);
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setOnClickListener(v -> contentListener.onSpanClick(null));
    }

    /** The kinds of links setTextWithLinks marks: web addresses, phone numbers and mail addresses. */
    public static final int LINK_PATTERN = DEFAULT_OPTION;

    /**
     * Shows text in textView with the links of the kinds in option made tappable in colorRes; a
     * tap on one goes to listener (may be null).
     */
    public static void setTextWithLinks(Activity activity, TextView textView, SpannableString text, int option,
                                        ClickableTextSpan.OnSpanClickListener listener, int colorRes) {
        int color = ContextCompat.getColor(activity, colorRes);
        if ((option & OPTION_EMAIL) != 0) {
            addSpans(text, Patterns.EMAIL_ADDRESS, color, listener);
        }
        if ((option & OPTION_URL) != 0) {
            addSpans(text, Patterns.WEB_URL, color, listener);
        }
        if ((option & OPTION_PHONE) != 0) {
            addSpans(text, Patterns.PHONE, color, listener);
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static void addSpans(SpannableString text, Pattern pattern, int color,
                                 ClickableTextSpan.OnSpanClickListener listener) {
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            if (text.getSpans(matcher.start(), matcher.end(), ClickableSpan.class).length == 0) {
                text.setSpan(new ClickableTextSpan(matcher.group(), color, listener, false), matcher.start(),
                        matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /** Same as isActivityAlive. */
    public static boolean isActivityValid(Activity activity) {
        return isActivityAlive(activity);
    }
}
