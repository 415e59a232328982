package com.galvonex.im;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.yhej.yzj.R;

import java.util.List;

import db.ActivityIntentTools;

/**
 * Asks how the chosen messages ("msgs") of the chat ("group") are forwarded: one by one, or
 * merged into one chat record; then the forwarding screen opens with them.
 */
public class MultiForwardModeDialog extends DialogFragment {

    /** The forward type the messages carry: each sent as it is, or merged into a record. */
    private static final int FORWARD_ONE_BY_ONE = 0;
    private static final int FORWARD_MERGED = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_multi_forward_mode, container, false);
        root.findViewById(R.id.forward_one_by_one).setOnClickListener(v -> forward(FORWARD_ONE_BY_ONE));
        root.findViewById(R.id.forward_merged).setOnClickListener(v -> forward(FORWARD_MERGED));
        root.findViewById(R.id.forward_cancel).setOnClickListener(v -> dismiss());
        return root;
    }

    private void forward(int forwardType) {
        Bundle args = getArguments();
        @SuppressWarnings("unchecked")
        List<RecMessageItem> msgs = args == null ? null
                : (List<RecMessageItem>) args.getSerializable("msgs");
        Group group = args == null ? null : (Group) args.getSerializable("group");
        if (getActivity() != null && msgs != null && group != null) {
            ActivityIntentTools.forwardRecordMessages(getActivity(), msgs, group, forwardType);
        }
        dismiss();
    }
}
