/*
 * Binds group members as PersonDetail rows into CommonListItem views behind a number of header
 * rows, and supplies group names for the side index. Adapter positions include the headers, so
 * click handling and getGroupName subtract headerCount to reach the item list, and clicks reach
 * the listener interfaces with both positions. updateMembers replaces the items, the team info map
 * and the counts from a ContactSelectionState, and convert uses that map to decorate names.
 * Subclasses add behaviour through bindSelectedItem, run once per created holder, and bindItem,
 * run on every bind.
 */
package com.galvonex.group.abs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.yhej.yzj.R;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.ui.common.CommonListItem;

import contact.data.ContactSelectionState;

import db.StringUtils;

import clock.ServerClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ui.listitem.CommonListItemHolder;

import chat.ChatUserInfo;

import image.ImageLoader;

public abstract class AbsGroupMemberAdapter extends SideAdapter<PersonDetail> implements ServerClock {
    private static final String TAG = AbsGroupMemberAdapter.class.getSimpleName();
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    /**
     * One header row by default, matching the single search header the activity adds.
     */
    protected int headerCount = 1;
    /**
     * Keyed by wbUserId. It stays null until a non-null map is set, and while it is null the
     * external-contact badge is hidden for everyone.
     */
    private HashMap<String, ChatUserInfo> teamInfoMap;

    @Override
    public final void onViewHolderCreated(ViewHolder holder, View viewtype) {
        // Runs once per created holder, not per bind, so per-person state belongs in bindItem.
        super.onViewHolderCreated(holder, viewtype);
        CommonListItem item = holder.getView(R.id.item_person_selected_cli);
        item.getContactInfoHolder().setAvatarLayoutVisibility(View.VISIBLE);
        bindSelectedItem(holder, item.getContactInfoHolder());
    }

    @Override
    protected final void convert(ViewHolder holder, PersonDetail person, int position) {
        CommonListItem item = holder.getView(R.id.item_person_selected_cli);
        CommonListItemHolder sonItem = item.getContactInfoHolder();
        String name = person.name;
        // A matching team entry appends the team name unless it is empty or equal to the name,
        // giving "N(T)" for name N and team T. It also copies its work status into the person,
        // blank when absent. Without an entry, the external badge follows isExtPerson.
        if (teamInfoMap != null) {
            ChatUserInfo info = teamInfoMap.get(person.wbUserId);
            if (info != null) {
                if (!TextUtils.isEmpty(info.teamName) && !TextUtils.equals(name, info.teamName)) {
                    name = name + "(" + info.teamName + ")";
                }
                person.workStatus = StringUtils.isEmpty(info.workStatus) ? "" : info.workStatus;
                sonItem.setOutsideFriendsVisibility(View.GONE);
            } else {
                sonItem.setOutsideFriendsVisibility(person.isExtPerson() ? View.VISIBLE : View.GONE);
            }
        } else {
            sonItem.setOutsideFriendsVisibility(View.GONE);
        }
        sonItem.setFirstLine(StringUtils.isEmpty(name) ? "" : name);
        String jobTitle = person.jobTitle;
        if (StringUtils.isEmpty(jobTitle)) {
            sonItem.setSecondLineVisibility(View.GONE);
        } else {
            sonItem.setSecondLineVisibility(View.VISIBLE);
            sonItem.setSecondLineText(jobTitle);
        }
        sonItem.loadPeopleAvatarWithName(ImageLoader.getThumbUrl(person.photoUrl, 180), person.workStatus);
        // External persons with status 0 are rewritten to status 1 before binding. Like the work
        // status assignment above, this changes the model object itself.
        if (person.status == 0 && person.isExtPerson()) {
            person.status = 1;
        }
        // getDimension returns pixels as a float; the cast truncates it.
        sonItem.bindPerson(person, (int) getContext().getResources().getDimension(R.dimen.dimen_36));
        bindItem(holder, sonItem, person, position);
    }

    protected abstract void bindSelectedItem(ViewHolder holder, CommonListItemHolder sonItem);

    protected abstract void bindItem(ViewHolder holder, CommonListItemHolder sonItem, PersonDetail person, int position);

    /**
     * A null handler map is ignored, so the previous team info stays. The header count is
     * reapplied, so a subclass change to headerCount takes effect here.
     */
    public void updateMembers(ContactSelectionState contactSelectionState) {
        getItems().clear();
        getItems().addAll(contactSelectionState.getPersons());
        setTeamInfoMap(contactSelectionState.getHandlers());
        setHeaderCount(headerCount);
        setCounts(contactSelectionState.getCounts());
    }

    public AbsGroupMemberAdapter(Context context) {
        this(context, new ArrayList<PersonDetail>());
    }

    public AbsGroupMemberAdapter(Context context, List<PersonDetail> dates) {
        super(context, R.layout.item_cli_contact, dates);
        // Field initializers have run by this point, so this applies 1 unless a subclass changes
        // headerCount later.
        setHeaderCount(headerCount);
        //添加item的事件点击
        setOnItemEventListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public boolean onItemLongClick(View removeLoadingView, RecyclerView.ViewHolder itemViewHolder, int position) {
                // Header rows are ignored, and positions past the item list return false; with one
                // header, position 3 reports item 2. The listener's result becomes the long-click
                // result.
                if (itemLongClickListener != null && position >= headerCount) {
                    int itemPos = position - headerCount;
                    if (itemPos >= getItems().size()) {
                        return false;
                    }
                    PersonDetail item = getItems().get(itemPos);
                    return itemLongClickListener.onItemLongClick(item, itemPos, position);
                }
                return false;
            }

            @Override
            public void onItemClick(View removeLoadingView, RecyclerView.ViewHolder itemViewHolder, int position) {
                if (itemClickListener != null && position >= headerCount) {
                    int itemPos = position - headerCount;
                    if (itemPos >= getItems().size()) {
                        return;
                    }
                    PersonDetail item = getItems().get(itemPos);
                    itemClickListener.onItemClick(item, itemPos, position);
                }
            }
        });
    }

    @Override
    public String getGroupName(int pos) {
        // Headers have no group name, and position 1 maps to item 0's sortLetter. Each call is
        // logged at debug level.
        if (pos < headerCount)
            return null;
        String sortLetter = getItems().get(pos - headerCount).sortLetter;
        Log.d(TAG, "getGroupName: " + pos + "|" + sortLetter);
        return sortLetter;
    }

    public void setTeamInfoMap(HashMap<String, ChatUserInfo> teamInfoMap) {
        if (teamInfoMap != null) {
            this.teamInfoMap = teamInfoMap;
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public interface OnItemClickListener {

        /**
         * position indexes the item list, and posWithHeader is the adapter position that includes
         * the headers.
         */
        void onItemClick(PersonDetail person, int position, int posWithHeader);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(PersonDetail person, int position, int posWithHeader);
    }
}
