/*
 * A picker over local phone contacts supports single or multiple selection; the contacts are
 * supplied by a presenter. parseIntent reads the mode, the count bounds and a JSON array of
 * preselected name and phone pairs before any view is built, and initSelectedList seeds the
 * adapter and the horizontal strip of selected people from them. In multi mode, row taps toggle
 * contacts in selectedContacts, which is then copied into preselectedContacts, the list the
 * adapter marks as selected; the confirm button checks the count bounds and returns a copy. In
 * single mode a tap returns that contact at once. Contacts are matched by getNumberFixed, and
 * search text goes to the presenter, which answers through showContacts.
 */
package com.galvonex.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.IndexableListView;
import com.yhej.yzj.R;
import com.galvonex.common.ui.widget.HorizontalListView;
import com.galvonex.contact.Presenter.LocalMobileContactPresenter;

import contactadapters.LocalContactAdapter;
import mobilecontact.ContactView;

import db.ActivityUtils;
import db.StringUtils;
import db.ToastUtils;

import ui.adapter.SelectedPersonAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@Deprecated
public class LocalMobileContactActivty extends SwipeBackActivity implements ContactView, View.OnClickListener {

    HorizontalListView selectedListView;
    LinearLayout footerView;
    LinearLayout headerView;
    EditText searchEdit;
    ImageView clearButton;
    LinearLayout selectAllLayout;
    LinearLayout outsideFriendsLayout;
    IndexableListView contactListView;
    ImageView selectAllIcon;
    TextView inviteButton;
    TextView searchHeaderBtn;
    TextView localLabel;

    private TextView confirmButton;
    /**
     * Read from the intent; it decides whether the bottom bar and select-all row appear, the
     * adapter mode, and whether a tap returns at once or toggles.
     */
    private boolean multiSelect = false;
    private boolean allSelected = false;
    /**
     * Set just before a multi-select tap clears the search field, so the afterTextChanged fired by
     * that clear skips one filter call.
     */
    private boolean suppressTextWatch = false;
    /**
     * Set by afterTextChanged and read by onBackPressed, which clears the search before leaving
     * the screen.
     */
    private boolean searching = false;
    private boolean onlyMobileNumber = false;
    /**
     * Both bounds default to -1 when the intent lacks them; maxCount only limits when it is
     * positive.
     */
    private int minCount;
    private int maxCount;
    private String selectedJson;

    List<PhonePeople> contactList;

    /**
     * Created in parseIntent before the null-intent return, so it is never null afterwards;
     * toggleContact keeps it equal to selectedContacts.
     */
    private List<PhonePeople> preselectedContacts;

    /**
     * Backs the horizontal strip adapter and is what the confirm button returns.
     */
    private List<PhonePeople> selectedContacts;

    LocalContactAdapter contactAdapter;

    // 已选择的人员的adapter
    private SelectedPersonAdapter selectedAdapter;

    LocalMobileContactPresenter contactPresenter;

    View permissionView;
    private RelativeLayout bottomLayout;

    /**
     * Matches by getNumberFixed with equals, so two entries with the same fixed number count as
     * one contact; null or empty inputs give false.
     */
    private boolean containsPhone(PhonePeople contact, List<PhonePeople> contacts) {
        if (contact == null || contacts == null || contacts.isEmpty()) {
            return false;
        }
        for (int i = 0; i < contacts.size(); i++) {
            if (contact.getNumberFixed().equals(contacts.get(i).getNumberFixed())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs bottomLayout and selectedListView from initViews and the preselected list from
     * parseIntent, so it runs after both; in multi mode the preselected contacts also fill
     * selectedContacts so the strip starts populated.
     */
    private void initSelectedList() {
        contactList = new ArrayList<PhonePeople>();
        selectedContacts = new ArrayList<PhonePeople>();
        selectedAdapter = new SelectedPersonAdapter(this, selectedContacts);
        selectedListView.setAdapter(selectedAdapter);
        contactAdapter = new LocalContactAdapter(this, contactList);
        contactAdapter.setEditMode(false);
        if (multiSelect) {
            bottomLayout.setVisibility(View.VISIBLE);
            contactAdapter.setMultiSelect(true);
            //初始选中
            contactAdapter.setDisabledContacts(null);
            if (preselectedContacts != null) {
                contactAdapter.setSelectedContacts(preselectedContacts);
                selectedContacts.addAll(preselectedContacts);
            }

        } else {
            bottomLayout.setVisibility(View.GONE);
            contactAdapter.setSelectedContacts(null);
            contactAdapter.setDisabledContacts(null);
            contactAdapter.setMultiSelect(false);
        }
        selectedAdapter.notifyDataSetChanged();
        // The list adapter is set last, after its mode and selection are configured.
        contactListView.setAdapter(contactAdapter);
    }

    private void initViews() {
        contactListView = (IndexableListView) findViewById(R.id.lv_cloudhub_all);
        // Must run before initHeader and initFooter, which attach to contactListView.
        permissionView = findViewById(R.id.invite_local_contact_permission);
        bottomLayout = (RelativeLayout) findViewById(R.id.person_select_bottom_layout);
        selectedListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        contactListView.setDivider(null);
        contactListView.setDividerHeight(0);//不需要分割线
        contactListView.setFastScrollEnabled(true);
    }

    private void initFooter() {
        //init the footer view: invite contacts
        footerView = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout
                .fag_invite_local_contact_search_null, null);
        inviteButton = (TextView) footerView
                .findViewById(R.id.invite_local_contact_search_null_btn_invite);
        inviteButton.setText(getString(R.string.contact_extfriend_add_rightnow));
        inviteButton.setOnClickListener(this);// 这里监听用户是否点击了邀请
        contactListView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);
    }

    private void initHeader() {
        //init the header view: filter and search
        headerView = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.cloudhub_contact_headerview, null);
        outsideFriendsLayout = headerView.findViewById(R.id.ll_to_outside_friends);//外部联系人
        searchHeaderBtn = headerView.findViewById(R.id.searchBtn);
        searchHeaderBtn.setVisibility(View.GONE);
        outsideFriendsLayout.setVisibility(View.GONE);
        searchEdit = headerView.findViewById(R.id.txtSearchedit);
        clearButton = headerView.findViewById(R.id.search_header_clear);
        contactListView.addHeaderView(headerView);

        // listening the between views
        outsideFriendsLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        //添加全选
        selectAllLayout = headerView.findViewById(R.id.ll_select_all);
        selectAllIcon = headerView.findViewById(R.id.im_select_all);
        localLabel = headerView.findViewById(R.id.txt_local);
        // Only multi mode shows the select-all row; in single mode it keeps the layout's own
        // visibility.
        if (multiSelect) {
            selectAllLayout.setVisibility(View.VISIBLE);
        }
        selectAllIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // allSelected is flipped first, so the branch below follows the new state.
                setSelectAll(!allSelected);
                if (allSelected) {//选择所有
                    preselectedContacts.clear();
                    selectedContacts.clear();
                    if (contactList != null && preselectedContacts != null) {
                        // Select-all copies whatever contactList holds right now into both lists;
                        // unselecting empties both.
                        preselectedContacts.addAll(contactList);
                    }
                    if (preselectedContacts != null && selectedContacts != null) {
                        selectedContacts.addAll(preselectedContacts);
                    }
                } else {//清空所有
                    preselectedContacts.clear();
                    selectedContacts.clear();
                }
                contactAdapter.notifyDataSetChanged();
                selectedAdapter.notifyDataSetChanged();
                // Passes preselectedContacts, which holds the same entries as selectedContacts at
                // this point.
                updateConfirmButton(preselectedContacts);
            }
        });
    }

    private void parseIntent() {
        preselectedContacts = new ArrayList<PhonePeople>();
        if (getIntent() == null) {
            return;
        }
        // Every value has a default, so an intent without extras gives single mode, -1 bounds and
        // no preselection.
        multiSelect = getIntent().getBooleanExtra("req_select_mobile_contact_ismulti", false);
        minCount = getIntent().getIntExtra("req_select_mobile_contact_min", -1);
        maxCount = getIntent().getIntExtra("req_select_mobile_contact_max", -1);
        selectedJson = getIntent().getStringExtra("req_select_mobile_contact_selected");
        onlyMobileNumber = getIntent().getBooleanExtra("REQ_SELECT_ONLY_MOBILENUMBER", false);
        if (!StringUtils.isEmpty(selectedJson)) {
            try {
                // Each array element becomes one PhonePeople with only number and name set, e.g.
                // two objects with phone and name keys give two preselected contacts; a missing
                // key gives an empty string via optString.
                JSONArray jsonArray = new JSONArray(selectedJson);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        PhonePeople people = new PhonePeople();
                        people.setNumber(jsonArray.optJSONObject(i).optString("phone").toString());
                        people.setName(jsonArray.optJSONObject(i).optString("name").toString());
                        preselectedContacts.add(people);
                    }
                }
            } catch (Exception e) {
            }
        }
    }


    private void bindListeners() {
        contactListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ActivityUtils.hideSoftInput(LocalMobileContactActivty.this);//隐藏软键盘
                return false;
            }
        });
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A tap on the header view is ignored before the position is adjusted.
                if (v == headerView)//点击了headerView，返回。
                    return;
                //减去HeaderView的数量
                position = position - contactListView.getHeaderViewsCount();
                // Positions include header rows, e.g. with one header the first contact is 1 and
                // becomes index 0 of contactList; negative results stop here.
                if (position < 0)
                    return;
                PhonePeople person = contactList.get(position);
                if (person == null)
                    return;

                //选择联系人
                if (multiSelect) {
                    // The flag is set before setText so the watcher skips refiltering for this
                    // clear, and the full list stays as shown.
                    suppressTextWatch = true;
                    searchEdit.setText("");
                    toggleContact(person);
                } else {
                    List<PhonePeople> contacts = new ArrayList<PhonePeople>();
                    contacts.add(person);
                    // Single mode returns a one-element ArrayList, which satisfies the
                    // Serializable cast, and closes at once.
                    Intent resultData = new Intent();
                    resultData.putExtra("select_mobile_contact_result", (Serializable) contacts);
                    setResult(RESULT_OK, resultData);
                    finish();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checked before anything is returned. With the defaults of -1, neither bound
                // blocks.
                if (selectedContacts.size() < minCount) {
                    // E.g. minCount 2 with one contact selected shows toast_75 formatted with 2,
                    // and nothing is returned.
                    ToastUtils.showToast(LocalMobileContactActivty.this,
                            String.format(getString(R.string.toast_75), minCount));
                    return;
                } else if (maxCount > 0 && selectedContacts.size() > maxCount) {
                    ToastUtils.showToast(LocalMobileContactActivty.this,
                            getString(R.string.contact_choose_members_limit, maxCount));
                    return;
                }
                // Returns a copy of the selection only in multi mode; in single mode the bottom
                // bar holding this button is hidden.
                if (multiSelect) {
                    if (selectedContacts != null) {
                        List<PhonePeople> contacts = new ArrayList<PhonePeople>();
                        contacts.addAll(selectedContacts);
                        Intent resultData = new Intent();
                        resultData.putExtra("select_mobile_contact_result", (Serializable) contacts);
                        setResult(RESULT_OK, resultData);
                        finish();
                    }
                }
            }
        });
        // 选中的头像列表的点击事件,取消不想选中的人的事件
        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A tap in the strip calls toggleContact on a contact that is already selected, so
                // it removes that person.
                if (selectedContacts != null && selectedContacts.size() > 0) {
                    if (position >= 0) {
                        PhonePeople phonePeople = selectedContacts.get(position);
                        toggleContact(phonePeople);
                    }
                }
            }
        });
    }

    private void initPresenter() {
        contactPresenter = new LocalMobileContactPresenter(this);
        contactPresenter.setView(this);
        // onlyMobileNumber, not multiSelect, is what goes to the presenter's setMultiSelect.
        contactPresenter.setMultiSelect(onlyMobileNumber);
        // Called last in onCreate, once every view and adapter exists, so callbacks such as
        // showContacts find footerView and contactAdapter set.
        contactPresenter.resetContacts();
    }

    /**
     * The parameter shadows the field; e.g. three entries enable the button with a label showing
     * 3, while null or empty disables it and restores the default label.
     */
    private void updateConfirmButton(List<PhonePeople> selectedContacts) {
        if (selectedContacts != null && selectedContacts.size() > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
            confirmButton.setFocusable(true);
            confirmButton.setText(getString(R.string.personcontactselect_btn_text_with_size, selectedContacts.size()));
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
            confirmButton.setFocusable(false);
            confirmButton.setText(getString(R.string.personcontactselect_default_btnText));
        }
    }

    /**
     * Removes every entry with the same fixed number; stepping i back after a removal re-checks
     * the element that shifted into that slot, e.g. [A, A2, B] where A and A2 share a number
     * becomes [B].
     */
    private void removeFromList(PhonePeople contact, List<PhonePeople> contacts) {
        if (contact == null || contacts == null || contacts.isEmpty()) {
            return;
        }
        for (int i = 0; i < contacts.size(); i++) {
            if (i < 0) {
                break;
            }
            if (contact.getNumberFixed().equals(contacts.get(i).getNumberFixed())) {
                contacts.remove(i);
                i--;
            }
        }
    }

    /**
     * A selected contact is removed and unchecks select-all; an unselected one is added, and in
     * multi mode select-all is checked when the counts match, e.g. five contacts with four
     * selected turn to five of five.
     */
    private void toggleContact(PhonePeople person) {
        if (person == null) {
            return;
        }

        if (containsPhone(person, selectedContacts)) {
            if (multiSelect) {
                setSelectAll(false);
            }
            removeFromList(person, selectedContacts);
        } else {
            selectedContacts.add(person);
            if (multiSelect && contactList != null && selectedContacts.size() == contactList.size()) {
                setSelectAll(true);
            }
        }
        // The new selection is copied into preselectedContacts and handed to the adapter, so the
        // row marks and the strip show the same people.
        if (preselectedContacts != null && selectedContacts != null) {
            preselectedContacts.clear();
            preselectedContacts.addAll(selectedContacts);
            contactAdapter.setSelectedContacts(preselectedContacts);
        }
        updateConfirmButton(selectedContacts);
        contactAdapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();
    }

    /**
     * Only sets the flag and swaps the icon; callers change the lists themselves.
     */
    public void setSelectAll(boolean selectAll) {
        allSelected = selectAll;
        if (selectAll) {
            selectAllIcon.setImageResource(R.drawable.common_select_check);
        } else {
            selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
        }
    }

    @Override
    public void setAllMatched(boolean visible) {
        // Ignored before the header exists and in single mode, where the select-all row is never
        // shown.
        if (selectAllLayout == null) {
            return;
        }
        if (!multiSelect) {
            return;
        }
        selectAllLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showContacts(List<PhonePeople> contacts, boolean causedByAdapter) {
        // Only the counts are compared, e.g. 10 contacts shown with 10 preselected checks
        // select-all even if the two lists hold different people.
        if (multiSelect && contacts != null && !contacts.isEmpty() && preselectedContacts != null && contacts.size() == preselectedContacts.size()) {
            setSelectAll(true);
        } else {
            setSelectAll(false);
        }
        // Non-empty results replace contactList in place and hide the footer; empty results clear
        // it only when causedByAdapter is true.
        if (contacts != null && contacts.size() > 0) {
            footerView.setVisibility(View.GONE);
            if (contactList != null) {
                contactList.clear();
                contactList.addAll(contacts);
            }
        } else {
            if (causedByAdapter) {
                if (contactList != null) {
                    contactList.clear();
                }
            }
        }
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.contact_local_mobile_contact);
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While searching, the first back press clears the search and restores the select-all icon
        // and local label; the next one leaves the screen.
        if (searching) {
            clearButton.setVisibility(View.GONE);
            selectAllIcon.setVisibility(View.VISIBLE);
            localLabel.setVisibility(View.VISIBLE);
            searchEdit.setText("");
            // Set after setText, because the watcher runs during setText and sets searching
            // itself.
            searching = false;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * listeners the between widgets
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_local_contact_search_null_btn_invite:

                // The presenter receives the search field itself to check and invite.
                contactPresenter.checkAndInvite(searchEdit);

                break;
            case R.id.search_header_clear:
                searchEdit.setText("");
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cloudhub_contact_main);
        // some initializations

        initTitleBar(this);
        //解析所有的参数带进来的所有的数据
        parseIntent();
        // init the list
        initViews();
        // init the list header
        initHeader();
        // init the list footer
        initFooter();
        // init the list adapter
        initSelectedList();
        // listener the between event
        bindListeners();
        // Registered after bindListeners and before initPresenter, so the watcher can call
        // contactPresenter only once it is created.
        bindSearchWatcher();
        // invite presenter initialize
        initPresenter();
    }

    /**
     * 绑定搜索事件
     */
    private void bindSearchWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {

                String text = LocalMobileContactActivty.this.searchEdit.getText().toString();
                if (text != null && text.length() > 0) {      // 如果用户输入了底部出现清除按钮
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);   // 如果用户未输入清除按钮隐藏
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The flag is consumed once, so only the text change right after a multi-select
                // tap is skipped.
                if (suppressTextWatch) {
                    suppressTextWatch = false;
                    return;
                }
                String strSearch = s.toString().trim();
                if (strSearch.length() < 0) {
                    searching = false;
                } else {
                    searching = true;
                }
                // Filtering is left to the presenter with the trimmed text, and its results come
                // back through showContacts.
                contactPresenter.filterContacts(strSearch);
            }
        });
    }

}
