/*
 * Binds contact rows from a database cursor into a selectable member list. Each row is turned into
 * a person record and drawn with a name, avatar, check state, subtitle and optional action
 * buttons. Section headers and a fast-scroll letter index are driven by each row's sortLetter
 * column. For external groups, a background query loads per-member team info into a map, and the
 * adapter then asks the list to redraw so rows show the team-prefixed names. Button taps are not
 * handled here; they are posted as ContactClickEvent objects through BackgroundTasks.
 */
package com.galvonex.contact.adapters;

import async.AsyncExecutor;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.yhej.yzj.R;

import db.BackgroundTasks;
import db.ResourceUtils;
import db.StringUtils;

import java.util.HashMap;
import java.util.List;

import ja.ContactViewHolder;
import t9.ContactClickEvent;
import chat.ChatUserInfo;
import image.ImageLoader;

/**
 * The adapter starts with no cursor, so it shows no rows until a cursor is supplied through the
 * CursorAdapter cursor-changing methods. Display flags set through the setters take effect the
 * next time rows are bound.
 */
public class PersonChooseCursorAdapter extends CursorAdapter implements SectionIndexer{
    private LayoutInflater inflater;
    private Context context;
    private List<PersonDetail> excludedPersons;
    private List<PersonDetail> selectedPersons;
    /**
     * Holds one character per fast-scroll section, in index order. It stays empty until
     * setSectionLetters is called, and while it is empty getPositionForSection returns -1.
     */
    private String sectionLetters = "";
    private boolean showSectionLetter = false;
    private List<PersonDetail> allPersons;
    private boolean selectMode = false;
    /**
     * Maps wbUserId to team info for external-group members. It stays null for normal groups, and
     * hasExtMap and isNotExtMember both depend on that.
     */
    private HashMap<String, ChatUserInfo> extInfoMap = null;
    /**
     * Keeps the id returned by AsyncExecutor for the external-info load. It stays -1 when no load
     * was started.
     */
    private int taskId = -1;
    private String groupId;
    private ChatUserInfo currentTeamInfo;
    private boolean showDelete = false;
    private boolean showDivider = false;
    private String currentSortLetter = "";
    private String previousSortLetter = "";
    private PersonDetail previousPerson;
    private boolean hasCustomButton = false;
    private String customButtonText = null;
    private boolean showPhoneMode = false;//是否显示拨打电话的功能

    private Cursor boundCursor;
    /**
     * 用来提供快速检索功能的cursor适配器
     *
     * @param context
     * @param persons
     * @param currSelectedPerons
     * @param groupId
     */
    public PersonChooseCursorAdapter(Context context, List<PersonDetail> persons, List<PersonDetail> currSelectedPerons, String groupId) {
        // The null cursor means the list is empty at first. Passing false disables automatic
        // requery, so whoever owns the cursor must supply fresh data.
        super(context, null, false);
        this.context = context;
        this.allPersons = persons;
        this.selectedPersons = currSelectedPerons;
        this.groupId = groupId;
        this.inflater = LayoutInflater.from(context);
        // This call is made last because the async callback relies on the fields set above.
        loadExtGroupInfo(groupId);
    }

    /**
     * The background query starts only when groupId is non-empty and the cached group is marked
     * external. For any other group the adapter works without the ext map.
     */
    private void loadExtGroupInfo(final String groupId) {
        if (StringUtils.isEmpty(groupId))
            return;
        final Group group = Cache.loadGroup(groupId);
        if (group == null || !group.isExtGroup())
            return;
        // The query runs off the main thread, and onSuccess then refreshes the list. If the query
        // fails, it is silently ignored and names simply stay unprefixed.
        taskId = AsyncExecutor.execute(null, new AsyncExecutor.AsyncCallback<String>() {
            @Override
            public void onFail(String msg, AbsException exception) {
            }

            @Override
            public void run(String result) throws AbsException {
                HashMap<String, ChatUserInfo> extInfo = PersonDao.getInstance().queryExtPersonInfo(group);
                setExtInfoMap(extInfo);
            }

            @Override
            public void onSuccess(String msg) {
                PersonChooseCursorAdapter.this.notifyDataSetChanged();
            }
        });


    }

    /**
     * Fills one row from a person record. The row is hidden first, so a null person leaves it
     * blank instead of showing stale data from a recycled view. This method also writes back to
     * the person object itself, changing workStatus and status.
     */
    private void bindPerson(ContactViewHolder holder, final PersonDetail person, final int position) {


        holder.baseHolder.setRootLayoutVisibility(View.GONE);
        // 假如外部没有给我person,那么我只能什么都不显示
        if (person == null)
            return;
        holder.baseHolder.setRootLayoutVisibility(View.VISIBLE);

        // 头像
        String photoUrl = person.photoUrl;

        // 首行
        String name = null;

        // For members found in the ext map, the team name is combined with the person's name. For
        // example, teamName "Sales" and name "Ann" give "Sales(Ann)". When the two are equal or
        // either is empty, only the person's name is used.
        if (extInfoMap != null && extInfoMap.get(person.wbUserId) != null) {//是外部群
            currentTeamInfo = extInfoMap.get(person.wbUserId);
            name = person.name;
            if (!TextUtils.isEmpty(currentTeamInfo.teamName) && !TextUtils.isEmpty(person.name) && !currentTeamInfo.teamName.equals(person.name)) {
                name = currentTeamInfo.teamName + "(" + person.name + ")";
            }
            person.workStatus = StringUtils.isEmpty(currentTeamInfo.workStatus)?"":currentTeamInfo.workStatus;
        }
        if (TextUtils.isEmpty(name)) {
            name = person.name;
        }

        // 第二行
        String jobTitle = person.jobTitle;

        // The literal text "null" is treated the same as an empty name.
        if (StringUtils.isNotEmpty(name) && !"null".equals(name)) {
            holder.baseHolder.setName(name);
        } else {
            holder.baseHolder.setName("");
        }

        // The checked state relies on the List.contains check, which uses PersonDetail.equals.
        // Excluded persons are tested afterwards, so the disabled icon overrides a checked or
        // unchecked icon.
        if (selectedPersons != null && selectedPersons.contains(person)) {
            holder.baseHolder.setCheckIcon(R.drawable.common_select_check);
        } else {
            holder.baseHolder.setCheckIcon(R.drawable.common_select_uncheck);
        }
        if (isExcluded(person)) {
            holder.baseHolder.setCheckIcon(R.drawable.common_btn_check_disable);
        }
		if (selectMode) {
            // The external tag appears only in select mode, and only for an external person whose
            // wbUserId is missing from a loaded ext map.
            if (hasExtMap() && isNotExtMember(person.wbUserId) && person.isExtPerson()) {
                holder.baseHolder.setExtTagVisibility(View.VISIBLE);

            } else {
                holder.baseHolder.setExtTagVisibility(View.GONE);
            }
        } else {

            holder.baseHolder.setExtTagVisibility(View.GONE);
        }
        holder.baseHolder.setCheckBoxVisibility(View.VISIBLE);

        // 外部成员且状态为 0 时，将状态置为 1
        if (person.status == 0 && person.isExtPerson()) {
            person.status = 1;
        }

        // An image avatar is shown by default. In phone mode, a person without a photo is switched
        // to a text avatar further down.
        holder.baseHolder.getAvatarTextView().setVisibility(View.GONE);
        holder.baseHolder.getAvatarImageView().setVisibility(View.VISIBLE);
        String data =ImageLoader.getSizedPhotoUrl(photoUrl, 3 * 60);
        holder.baseHolder.loadAvatar(data,person.workStatus);

        // Phone mode shows contactName when it is set, otherwise the computed name. The subtitle
        // shows the default phone number instead of the job title.
        if (showPhoneMode) {
            final String phone = person.defaultPhone;
            final String phoneName = person.contactName;
            if(!TextUtils.isEmpty(phoneName))
            {
                holder.baseHolder.setName(phoneName);
            }
            else {
                holder.baseHolder.setName(name);
            }
            if (StringUtils.isNotEmpty(phone) && !"null".equals(phone)) {
                holder.baseHolder.setSubtitleVisibility(View.VISIBLE);
                holder.baseHolder.setSubtitle(phone);
            } else {
                holder.baseHolder.setSubtitle("");
                holder.baseHolder.setSubtitleVisibility(View.GONE);
            }

            // The call view posts type 1 and the send-message view posts type 2. Both carry the
            // row position and the person, so subscribers can tell the two actions apart.
            holder.baseHolder.getCallPhoneView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContactClickEvent contactClickEvent = new ContactClickEvent();
                    contactClickEvent.setPosition(position);
                    contactClickEvent.setPerson(person);
                    contactClickEvent.setType(1);
                    BackgroundTasks.post(contactClickEvent);

                }
            });
            holder.baseHolder.getSendMessageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ContactClickEvent contactClickEvent = new ContactClickEvent();
                    contactClickEvent.setPosition(position);
                    contactClickEvent.setPerson(person);
                    contactClickEvent.setType(2);
                    BackgroundTasks.post(contactClickEvent);
                }
            });
            if (TextUtils.isEmpty(person.photoUrl)) {
                holder.baseHolder.getAvatarTextView().setVisibility(View.VISIBLE);
                holder.baseHolder.getAvatarImageView().setVisibility(View.GONE);
                setAvatarText(holder.baseHolder.getAvatarTextView(), person.defaultPhone);
            }
            // The inline action view is hidden in both branches. Only the check view changes, and
            // it is visible only in select mode.
            if(selectMode) {
                holder.baseHolder.getPhoneCheckView().setVisibility(View.VISIBLE);
                holder.baseHolder.getPhoneActionView().setVisibility(View.GONE);
            }
            else
            {
                holder.baseHolder.getPhoneCheckView().setVisibility(View.GONE);
                holder.baseHolder.getPhoneActionView().setVisibility(View.GONE);
            }
        }
        else {
            // Outside phone mode the subtitle is the job title, which follows the same empty and
            // "null" rule as the name.
            if (StringUtils.isNotEmpty(jobTitle) && !"null".equals(jobTitle)) {
                holder.baseHolder.setSubtitleVisibility(View.VISIBLE);
                holder.baseHolder.setSubtitle(jobTitle);
            } else {
                holder.baseHolder.setSubtitle("");
                holder.baseHolder.setSubtitleVisibility(View.GONE);
            }
            holder.baseHolder.bindPersonTags(holder.baseHolder.rootView,person, (int) context.getResources().getDimension(R.dimen.dimen_36));

        }

    }

    /**
     * Returns false whenever the exclusion list is missing or empty. Otherwise it relies on
     * PersonDetail.equals.
     */
    private boolean isExcluded(PersonDetail person) {
        if (person == null || excludedPersons == null || excludedPersons.isEmpty())
            return false;
        return excludedPersons.contains(person);
    }

    int [] avatarBackgrounds = new int[]{R.drawable.bg_shape_createcompany_member,
            R.drawable.bg_shape_createcompany_member1,R.drawable.bg_shape_createcompany_memmber2,
            R.drawable.bg_shape_createcompany_memmber3,R.drawable.bg_shape_createcompany_memmber4};
    /**
     * Shows the last two characters of the number, but only when the number is longer than two
     * characters; otherwise the text is empty. The background is picked from the string's hash
     * modulo 5. For example, "12" hashes to 1569, and 1569 % 5 = 4 selects the fifth shape. A
     * negative remainder falls back to the first shape.
     */
    private void setAvatarText(TextView avatar, String number) {
        String displayName = "";
        if (!StringUtils.isEmpty(number) && number.length() > 2){
            number = number.substring(number.length() - 2, number.length());
            displayName = number;
        }else {
            displayName = "";
        }
        avatar.setText(displayName);
        int randomInt = displayName.hashCode() % 5;
        if (randomInt >= 0 && randomInt <= 6) {
            avatar.setBackgroundResource(avatarBackgrounds[randomInt]);
        } else {
            avatar.setBackgroundResource(avatarBackgrounds[0]);
        }

    }

    /**
     * The count is read from mCursor, the adapter's own cursor, while the row data comes from the
     * cursor passed in. A ContactViewHolder is created once per view and cached in the view's tag.
     */
    @Override
    public void bindView(View view, final Context context, final Cursor cursor) {
        ContactViewHolder holder;
        int pos = cursor.getPosition();
        int count = mCursor.getCount();

        if (view.getTag() == null) {
            holder = new ContactViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ContactViewHolder) view.getTag();
        }

        // The previous row is parsed only so its sortLetter can be compared for section headers.
        // The cursor is left moved back one row after this step, because moveToPrevious changes
        // its position.
        final PersonDetail person = PersonDao.getInstance().parsePerson(cursor);
        boundCursor = cursor;
        previousPerson = null;
        if (cursor.moveToPrevious()) {
            previousPerson = PersonDao.getInstance().parsePerson(boundCursor);
        }

        bindPerson(holder, person, pos);

        // The first row always gets a header. Any later row gets one only when both its sortLetter
        // and the previous row's are non-empty and they differ. For example, rows "A", "A", "B"
        // show headers at positions 0 and 2.
        if (showSectionLetter) {
            if (count > 0) {
                if (count == 1) {
                    holder.sectionLayout.setVisibility(View.VISIBLE);
                    holder.sectionText.setText(person.sortLetter);
                } else {
                    if (pos == 0) {
                        holder.sectionLayout.setVisibility(View.VISIBLE);
                        holder.sectionText.setText(person.sortLetter);
                    } else if (pos >= 1 && pos < count - 1) {
                        currentSortLetter = person.sortLetter;
                        previousSortLetter = previousPerson.sortLetter;
                        if (!TextUtils.isEmpty(currentSortLetter) && !TextUtils.isEmpty(previousSortLetter) && !currentSortLetter.equals(previousSortLetter)) {
                            holder.sectionLayout.setVisibility(View.VISIBLE);
                            holder.sectionText.setText(person.sortLetter);
                        } else {
                            holder.sectionLayout.setVisibility(View.GONE);
                        }
                    } else if (pos == count - 1) {
                        currentSortLetter = person.sortLetter;
                        previousSortLetter = previousPerson.sortLetter;
                        if (!TextUtils.isEmpty(currentSortLetter) && !TextUtils.isEmpty(previousSortLetter) && !currentSortLetter.equals(previousSortLetter)) {
                            holder.sectionLayout.setVisibility(View.VISIBLE);
                            holder.sectionText.setText(person.sortLetter);
                        } else {
                            holder.sectionLayout.setVisibility(View.GONE);
                        }
                    }
                }
                // The divider under the last row is hidden, so the list does not end with a
                // trailing line.
                if (pos == count - 1) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
            } else {
                holder.sectionLayout.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
            }

        } else {
            holder.sectionLayout.setVisibility(View.GONE);
            if (showDivider) {
                holder.divider.setVisibility(View.VISIBLE);
            } else
                holder.divider.setVisibility(View.GONE);
        }
        if (selectMode) {
            holder.baseHolder.setArrowVisibility(View.GONE);
           } else {
            holder.baseHolder.setArrowVisibility(View.VISIBLE);
         }
        // The delete button takes priority over the custom button. The custom button is shown only
        // when it is enabled and has non-empty text.
        if (showDelete) {
            holder.baseHolder.setActionButtonVisibility(View.VISIBLE);
            holder.baseHolder.setActionButtonText(ResourceUtils.getString(R.string.delete));
            holder.baseHolder.setActionButtonBackground(R.drawable.bg_red_btn);
        }
        else if (hasCustomButton && !TextUtils.isEmpty(customButtonText))
        {
            holder.baseHolder.setActionButtonVisibility(View.VISIBLE);
            holder.baseHolder.setActionButtonText(customButtonText);
            holder.baseHolder.setActionButtonBackground(R.drawable.bg_male_btn);
        }
        else {
            holder.baseHolder.setActionButtonVisibility(View.GONE);
        }

        // The listener is attached even when the button is hidden. It posts an event carrying the
        // person's id and the person.
        holder.baseHolder.setActionButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackgroundTasks.post(new ContactClickEvent(person.id, person));
            }
        });
    }

    /**
     * Moves the adapter's cursor to the given position and parses that row. A negative position,
     * or no cursor, returns null.
     */
    @Override
    public Object getItem(int position) {
        if (position >= 0 && mCursor != null) {
            mCursor.moveToPosition(position);
            return PersonDao.getInstance().parsePerson(mCursor);
        }
        return null;
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.common_member_item, parent, false);
    }


    /**
     * Scans the cursor from the top and returns the first row whose sortLetter starts at or after
     * the section's character. The '#' section needs an exact match instead. Rows with an empty
     * sortLetter, or with the special sort letter, are skipped. If a full scan finds nothing, the
     * previous section is tried next. For example, with sections "ABC", index 1 ('B'), and rows
     * "A", "C", it returns position 1.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        if (TextUtils.isEmpty(sectionLetters))
            return -1;
        if (mCursor == null)
            return -1;
        while (sectionIndex >= 0) {
            mCursor.moveToPosition(-1);
            while (mCursor.moveToNext()) {
                int position = mCursor.getPosition();
                String sortLetter = PersonDao.getInstance().getColumnString(mCursor, "sortLetter");
                if (StringUtils.isEmpty(sortLetter)) {
                    continue;
                }
                if (sortLetter.equals(OutSideFriendsActivity.SPECIAL_SORT_LETTER)) {
                    continue;
                }
                if (sectionLetters.charAt(sectionIndex) == '#') {
                    if (sortLetter.charAt(0) == sectionLetters.charAt(sectionIndex)) {
                        return position;
                    }
                } else {
                    if (isCharAtLeast(sortLetter.charAt(0), sectionLetters.charAt(sectionIndex))) {
                        return position;
                    }
                }
            }
            sectionIndex--;
        }
        return -1;
    }

    /**
     * 比较两个字符
     *
     * @param arg1,arg2
     * @return true(arg1>=arg2)  false(arg1<arg2)
     */
    public static boolean isCharAtLeast(char arg1, char arg2) {
        // Compares the raw UTF-16 code values, so the result depends on character codes rather
        // than any alphabet order.
        if (arg1 >= arg2) {
            return true;
        }
        return false;

    }

    /**
     * Always returns 0, so every position reports the first section.
     */
    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Splits sectionLetters into single-character strings. These become the section labels, in the
     * same order used by getPositionForSection.
     */
    @Override
    public Object[] getSections() {
        String[] letters = new String[sectionLetters.length()];
        for (int i = 0; i < sectionLetters.length(); i++) {
            letters[i] = String.valueOf(sectionLetters.charAt(i));
        }
        return letters;
    }

    public void setExcludedPersons(List<PersonDetail> excludedPersons) {
        this.excludedPersons = excludedPersons;
    }



    public void setShowPhoneMode(boolean showPhoneMode) {
        this.showPhoneMode = showPhoneMode;
    }
    /**
     * Also called from the background query thread. The list picks up the new map only on a later
     * bind, which the success callback triggers.
     */
    public void setExtInfoMap(HashMap<String, ChatUserInfo> extInfoMap) {

        this.extInfoMap = extInfoMap;
    }

    /**
     * Assumes the ext map has been loaded. A null wbUserId counts as a member, so no external tag
     * is shown for it.
     */
    private boolean isNotExtMember(String wbUserId) {
        if (wbUserId == null)
            return false;
        return  extInfoMap.get(wbUserId) == null;

    }

    private boolean hasExtMap() {
        return extInfoMap != null;
    }

    /**
     * Each character becomes one section. A section index passed to getPositionForSection must be
     * within the length of this string.
     */
    public void setSectionLetters(String letters) {
        sectionLetters = letters;
    }

    public void setShowSectionLetter(boolean show) {
        this.showSectionLetter = show;
    }

    /**
     * 选择模式
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

}
