/*
 * A contact picker lists mobile contacts whose extstatus is 1, read from the provider and sorted
 * by sortLetterSort, then pinyin. onCreate builds the list, then the header with the search box,
 * the hidden footer and the cursor adapter, in that order, and then starts loader 0.
 * onLoadFinished hands the cursor to the adapter and asks the presenter to load friend ids. Typing
 * runs the adapter's filter, whose query provider keeps the extstatus condition and matches the
 * text against name, defaultPhone or pinyin. The view callbacks given to the presenter through
 * setView update section letters, the shown list and the loading dialog.
 */
package com.galvonex.contact;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.dao.MelvenixProvider;
import com.melvenix.android.dao.YZJCursorLoader;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.IndexableListView;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.yhej.yzj.R;
import com.galvonex.contact.adapters.PersonChooseCursorAdapter;

import app.contact.invite.InviteContactPresenter;
import mj.InviteContactView;

import db.ActivityUtils;
import db.LoadingDialogManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picker over contacts whose extstatus is 1, read from MelvenixProvider.CONTENT_MOBILE_CONTACT_URI through a cursor loader.
 * Tapping a row returns that one person to the caller and closes the screen.
 */
public class ExtraFrendContactActivity extends SwipeBackActivity implements InviteContactView, View.OnClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    LinearLayout footerView;
    LinearLayout headerView;
    EditText searchEdit;
    /**
     * Rebuilt on every filter run and used only as the bind arguments of that query.
     */
    String[] searchArgs;
    ImageView clearButton;
    LinearLayout outsideFriendsLayout;
    IndexableListView contactListView;
    TextView inviteButton;
    TextView emptyHintView;

    /**
     * The same list instance is handed to the adapter in initAdapter, so onSearchResult edits it
     * in place instead of replacing it.
     */
    List<PersonDetail> contactList;

    PersonChooseCursorAdapter contactAdapter;
    InviteContactPresenter contactPresenter;
    private RelativeLayout bottomLayout;

    /**
     * Finishes with result code RESULT_OK and puts the list under
     * "goto_extrafriend_contact_result". A null list returns early, so the screen stays open and
     * no result is set. The cast needs a Serializable list, which the ArrayList built by the item
     * click is.
     */
    private void returnSelectedContacts(List<PersonDetail> contacts) {
        if (contacts == null) {
            return;
        }
        Intent resultData = new Intent();
        resultData.putExtra("goto_extrafriend_contact_result", (Serializable) contacts);
        setResult(RESULT_OK, resultData);
        finish();
    }

    /**
     * Uses contactListView, so it must run after initListView; the adapter starts with no cursor
     * until the loader delivers one.
     */
    private void initAdapter() {
        contactList = new ArrayList<>();
        contactAdapter = new PersonChooseCursorAdapter(this, contactList, null, null);
        contactAdapter.setShowSectionLetter(true);
        contactAdapter.setSelectMode(true);
        contactListView.setAdapter(contactAdapter);
        contactAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // Each of the three placeholders gets its own copy, e.g. typing "li" binds "%li%"
                // to name, defaultPhone and pinyin; an empty constraint binds "%%", which matches
                // any row where one of those three columns is non-null.
                searchArgs = new String[]{"%" + constraint.toString() + "%", "%" + constraint.toString() + "%",
                        "%" + constraint.toString() + "%"};
                Cursor cursor = null;
                try {
                    // The selection repeats the loader's extstatus condition and sort order, so
                    // filtered results come from the same set and in the same order as the
                    // unfiltered list.
                    cursor = getContentResolver().query(MelvenixProvider.CONTENT_MOBILE_CONTACT_URI, null,
                            "extstatus is not null and extstatus = 1 and (name like ? or defaultPhone like ? or pinyin like ?)",
                            searchArgs, "sortLetterSort ASC,pinyin ASC");
                } catch (Exception ex) {
                }
                // A query that throws leaves cursor null, and that null is what the filter
                // receives.
                return cursor;
            }
        });

    }

    private void initListView() {
        // Must run before initHeader, initFooter and initAdapter, which all attach to
        // contactListView.
        contactListView = findViewById(R.id.lv_cloudhub_all);
        bottomLayout = findViewById(R.id.person_select_bottom_layout);
        bottomLayout.setVisibility(View.GONE);
        View confirmBtn = findViewById(R.id.bottom_select_persons);
        confirmBtn.setVisibility(View.GONE);
        contactListView.setDivider(null);
        contactListView.setDividerHeight(0);//不需要分割线
        contactListView.setFastScrollEnabled(true);
        // Returning false lets the list still scroll and receive clicks; the listener only hides
        // the keyboard on touch.
        contactListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ActivityUtils.hideSoftInput(ExtraFrendContactActivity.this);//隐藏软键盘
                return false;
            }
        });
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (v == headerView)//点击了headerView，返回。
                    return;
                //减去HeaderView的数量
                position = position - contactListView.getHeaderViewsCount();
                // Positions count header rows, e.g. with one header the first contact arrives as 1
                // and becomes 0; a header tap becomes -1 and is ignored here.
                if (position < 0)
                    return;
                // A null item leaves the screen open; otherwise a one-element list is returned and
                // the screen closes.
                PersonDetail person = (PersonDetail) contactAdapter.getItem(position);
                if (person != null) {
                    List<PersonDetail> contacts = new ArrayList<>();
                    contacts.add(person);
                    returnSelectedContacts(contacts);
                }
            }
        });
    }

    /**
     * The footer is added and then hidden at once; onSearchResult hides it again on non-empty
     * results, and its button reaches onClick.
     */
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

    /**
     * The header holds the search field and clear button; the outside-friends entry and the
     * searchBtn view are hidden, so neither is shown by default.
     */
    private void initHeader() {
        //init the header view: filter and search
        headerView = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.cloudhub_contact_headerview, null);
        outsideFriendsLayout = headerView.findViewById(R.id.ll_to_outside_friends);//外部联系人
        emptyHintView = headerView.findViewById(R.id.searchBtn);
        emptyHintView.setVisibility(View.GONE);
        outsideFriendsLayout.setVisibility(View.GONE);
        searchEdit = headerView.findViewById(R.id.txtSearchedit);
        clearButton = headerView.findViewById(R.id.search_header_clear);
        contactListView.addHeaderView(headerView);

        // listening the between views
        outsideFriendsLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    private void initPresenter() {
        // setView connects the presenter's callbacks to this activity's InviteContactView methods.
        contactPresenter = new InviteContactPresenter(this, 1);
        contactPresenter.setView(this);
    }

    @Override
    public void onIndexLettersLoaded(String key) {
        // An empty key is ignored, so the section letters already set stay in place.
        if (!TextUtils.isEmpty(key)) {
            contactAdapter.setSectionLetters(key);
            // The scroller is checked first because the list may not have one; when it exists it
            // gets the same sections as the adapter.
            if (contactListView.getmScroller() != null) {
                contactListView.getmScroller().setSections((String[]) contactAdapter.getSections());
            }
            contactAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showContactList(boolean state) {

    }

    @Override
    public void onAddedPersonsLoaded(List<PersonDetail> contacts) {

    }

    @Override
    public void onSearchResult(List<PersonDetail> contacts, boolean causedByAdapter) {
        // Non-empty results replace the contents of contactList and hide the footer; empty results
        // clear the list only when causedByAdapter is true, otherwise the previous rows stay.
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
        titleBar.setTopTitle(R.string.outside_friends);
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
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

                // The presenter receives the search field itself, not its text.
                contactPresenter.onInviteClick(searchEdit);

                break;
            case R.id.search_header_clear:
                // Setting empty text fires the watcher, which filters with "" and brings back the
                // full extstatus list.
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
        // init the list
        initListView();
        // init the list header
        initHeader();
        // init the list footer
        initFooter();
        // init the list adapter
        initAdapter();
        // listener the between event
        bindSearchWatcher();
        // invite presenter initialize
        initPresenter();
        // Loader id 0 with no arguments; onCreateLoader ignores both and always builds the same
        // query.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        contactAdapter.changeCursor(data);

        // After each delivered cursor the presenter is asked to load friend ids.
        if (contactPresenter != null)
            contactPresenter.loadFriendIds();
    }

    @Override
    public void showLoading() {
        // The dialog message reuses the add-right-now string.
        LoadingDialogManager.getInstance().show(ExtraFrendContactActivity.this,
                getString(R.string.contact_extfriend_add_rightnow));
    }

    @Override
    public void onLoadComplete() {
        // Dismisses only when the dialog is showing, so a second completion call does nothing.
        if (LoadingDialogManager.getInstance().isShowing())
            LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The base query: no bind arguments, same selection and sort as the filter minus the text
        // match.
        return new YZJCursorLoader(this, MelvenixProvider.CONTENT_MOBILE_CONTACT_URI, null, "extstatus is not null and extstatus = 1", null,
                "sortLetterSort ASC,pinyin ASC");
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor when the loader is reset.
        contactAdapter.changeCursor(null);
    }

    /**
     * 绑定搜索事件
     */
    private void bindSearchWatcher() {
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {

                // Reads the field directly rather than the s argument; the clear button is visible
                // exactly while the field has text.
                String text = ExtraFrendContactActivity.this.searchEdit.getText().toString();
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
                // Trimmed first, so "  li " filters as "li" and spaces alone filter as "", showing
                // every row.
                String strSearch = s.toString().trim();
                if (contactAdapter != null) {
                    contactAdapter.getFilter().filter(strSearch);
                }
            }
        });
    }
}
