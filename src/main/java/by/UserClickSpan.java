package by;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.zennoria.meeting.call.request.MeetingUserStatusModel;

/**
 * Makes a user's name in a comment tappable; the tap reports the user. The name keeps the text
 * colour, without underline.
 */
public class UserClickSpan extends ClickableSpan {

    /**
     * Told which user's name was tapped.
     */
    public interface OnClickListener {
        void onUserClick(MeetingUserStatusModel user);
    }

    private final MeetingUserStatusModel user;
    private final OnClickListener listener;

    public UserClickSpan(Context context, MeetingUserStatusModel user, OnClickListener listener) {
        this.user = user;
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (listener != null) {
            listener.onUserClick(user);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
