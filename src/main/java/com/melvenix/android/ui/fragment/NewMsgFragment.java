package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.yhej.yzj.R;

import java.util.ArrayList;
import java.util.List;

import db.ActivityIntentTools;

/**
 * One folded part of the session list, by show type: 1 public accounts, 2 multi-person chats,
 * 3 and 5 the sessions of the public account publicId, 8 folded do-not-disturb groups, 9 folded
 * external groups. Tapping a session opens its chat.
 */
public class NewMsgFragment extends Fragment {

    private static final String ARG_SHOW_TYPE = "ShowType";

    private String publicId;
    private Group currentGroup;
    private boolean editMode;
    private String networkId;
    private final List<Group> groups = new ArrayList<>();

    public static NewMsgFragment newInstance(int showType) {
        NewMsgFragment fragment = new NewMsgFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SHOW_TYPE, showType);
        fragment.setArguments(args);
        return fragment;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public void setCurrentGroup(Group currentGroup) {
        this.currentGroup = currentGroup;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fag_new_msg, container, false);
        int showType = getArguments().getInt(ARG_SHOW_TYPE, 1);
        List<String> names = new ArrayList<>();
        groups.clear();
        for (Group group : Cache.loadGroups()) {
            if (matches(group, showType)) {
                groups.add(group);
                names.add(group.groupName);
            }
        }
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (!editMode) {
                ActivityIntentTools.openGroupChatSynced(getActivity(), groups.get(position).groupId);
            }
        });
        return listView;
    }

    private boolean matches(Group group, int showType) {
        switch (showType) {
            case 1:
                return group.isPublicAccount();
            case 2:
                return group.groupType == Group.TYPE_MULTI;
            case 3:
            case 5:
                return publicId != null && group.paticipantIds != null && group.paticipantIds.contains(publicId);
            case 8:
                return group.isFold() && !group.isEnablePush();
            case 9:
                return group.isFold() && group.isExtGroup();
            default:
                return false;
        }
    }
}
