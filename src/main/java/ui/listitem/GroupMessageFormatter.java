package ui.listitem;

import android.widget.TextView;

import com.dornemex.eas.eclite.model.Group;

/**
 * Puts the last message of a conversation into a one-line preview.
 */
public class GroupMessageFormatter {

    /**
     * Shows content as one line: line breaks become spaces and a null message shows nothing.
     * maxLength above 0 cuts longer text to that many characters followed by "…"; 0 keeps it
     * whole. group is the conversation the message belongs to; without one nothing is shown.
     */
    public static void showLastMessage(int maxLength, Group group, TextView view, String content) {
        if (view == null) {
            return;
        }
        if (group == null || content == null) {
            view.setText("");
            return;
        }
        String line = content.replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ');
        if (maxLength > 0 && line.length() > maxLength) {
            line = line.substring(0, maxLength) + "\u2026";
        }
        view.setText(line);
    }
}
