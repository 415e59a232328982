package com.galvonex.group.abs;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import contact.data.ContactSelectionState;
import contact.data.PersonListHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Members of one group for AbsGroupMemberActivity. Subclasses load them in loadData and post them
 * to getMemberData; search then narrows them by name into getMemberList.
 */
public abstract class AbsGroupMemberViewModel extends ViewModel {

    protected String groupId;
    protected String userId;
    protected Group group;

    private final MutableLiveData<ContactSelectionState> memberData = new MutableLiveData<>();
    private final MutableLiveData<PersonListHolder> memberList = new MutableLiveData<>();
    private final MutableLiveData<Boolean> finishEvent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> sideVisible = new MutableLiveData<>();

    public void init(String groupId, String userId, Group group) {
        this.groupId = groupId;
        this.userId = userId;
        this.group = group;
    }

    public abstract void loadData();

    /** Members whose name holds key; an empty key brings back all, with the index bar. */
    public void search(String key) {
        ContactSelectionState state = memberData.getValue();
        if (state == null || state.getPersons() == null) {
            return;
        }
        List<PersonDetail> found = new ArrayList<>();
        for (PersonDetail person : state.getPersons()) {
            if (TextUtils.isEmpty(key) || (person.name != null && person.name.contains(key))) {
                found.add(person);
            }
        }
        sideVisible.setValue(TextUtils.isEmpty(key) && !found.isEmpty());
        memberList.setValue(new PersonListHolder(found));
    }

    public MutableLiveData<ContactSelectionState> getMemberData() {
        return memberData;
    }

    public MutableLiveData<PersonListHolder> getMemberList() {
        return memberList;
    }

    public MutableLiveData<Boolean> getFinishEvent() {
        return finishEvent;
    }

    public MutableLiveData<Boolean> getSideVisible() {
        return sideVisible;
    }
}
