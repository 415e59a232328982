package com.galvonex.im.forward;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Asks the user to confirm sending a share or forward to the chosen chats or people, with an
 * optional message left along with it. In a group the message may @ members, as in a chat's input.
 */
public class ForwardDialog extends MyDialogBase implements MarkBlockHelper.MarkBlockHost {

    /** Told when the user confirms, with the message left (may be empty). */
    public interface BaseOperation {
        void onConfirm(String messageContent);
    }

    /** Told how the dialog ended. */
    public interface BaseOperation2 {
        void onSuccess();

        /** The user cancelled; nothing to do unless the screen wants to react. */
        default void onCancel() {
        }
    }

    /** Sends in place of the dialog's own confirm handling, with the message left. */
    public interface OnSendListener {
        void onSend(String param);
    }

    private final CharSequence targetNames;
    private final CharSequence preview;
    private final BaseOperation confirmOperation;
    private final BaseOperation2 resultOperation;
    private OnSendListener onSendListener;
    private boolean autoDismiss = true;
    private Button yesButton;
    private Button cancelButton;
    private EditText messageInput;
    private final Group group;
    private List<MarkBlock> markBlocks = new ArrayList<>();
    private List<PersonDetail> pendingAtPersons = new ArrayList<>();

    ForwardDialog(Context context, Group group, CharSequence targetNames, CharSequence preview,
                  BaseOperation confirmOperation, BaseOperation2 resultOperation) {
        super(context);
        this.group = group;
        this.targetNames = targetNames;
        this.preview = preview;
        this.confirmOperation = confirmOperation;
        this.resultOperation = resultOperation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView targets = new TextView(context);
        targets.setText(targetNames);
        root.addView(targets);
        if (!TextUtils.isEmpty(preview)) {
            TextView previewView = new TextView(context);
            previewView.setText(preview);
            previewView.setMaxLines(3);
            root.addView(previewView);
        }
        messageInput = new EditText(context);
        MarkBlockHelper.addTextWatcher(messageInput, this);
        root.addView(messageInput);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        yesButton = new Button(context);
        yesButton.setText(android.R.string.ok);
        buttons.addView(cancelButton);
        buttons.addView(yesButton);
        root.addView(buttons);
        setContentView(root);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = messageInput.getText().toString();
                if (onSendListener != null) {
                    onSendListener.onSend(message);
                } else if (confirmOperation != null) {
                    confirmOperation.onConfirm(message);
                }
                if (resultOperation != null) {
                    resultOperation.onSuccess();
                }
                if (autoDismiss) {
                    dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setOnCancelListener(dialog -> {
            if (resultOperation != null) {
                resultOperation.onCancel();
            }
        });
    }

    public void setOnSendListener(OnSendListener onSendListener) {
        this.onSendListener = onSendListener;
    }

    /** The confirm button, or null before the dialog is shown. */
    public View getYesButton() {
        return yesButton;
    }

    /** The cancel button, or null before the dialog is shown. */
    public View getCancelButton() {
        return cancelButton;
    }

    /** Whether confirming closes the dialog (true by default). */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /** Puts the persons picked to be @-ed (the picker's result) into the message. */
    public void handleResult(Intent data) {
        MarkBlockHelper.applyIntentAtMentions(messageInput, this, data);
    }

    @Override
    public List<MarkBlock> getMarkBlocks() {
        return markBlocks;
    }

    @Override
    public void setMarkBlocks(List<MarkBlock> markBlocks) {
        this.markBlocks = markBlocks;
    }

    /** Null: the dialog loads no member names of the group. */
    @Override
    public Map<String, String> getNameToUserIdMap() {
        return null;
    }

    @Override
    public List<PersonDetail> getPendingAtPersons() {
        return pendingAtPersons;
    }

    @Override
    public void setPendingAtPersons(List<PersonDetail> atPersons) {
        this.pendingAtPersons = atPersons;
    }

    @Override
    public Resources getResources() {
        return getContext().getResources();
    }

    /** As in the group's chat: the manager, or anyone unless only managers may @ all. */
    @Override
    public boolean isAtAllEnabled() {
        return group != null && group.groupType == Group.TYPE_MULTI && (group.isGroupManagerIsMe() || !group.isOnlyManagerCanAtAll());
    }
}
