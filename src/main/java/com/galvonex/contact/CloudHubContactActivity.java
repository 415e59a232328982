/*
 * Shows a contact list and either returns one tapped person or lets the user build a selection to
 * hand back. Intent extras read first in onCreate pick the mode: phone contacts when opened from
 * the external-friend screen, otherwise synced colleagues, or, when TeamPrefs reports contacts as
 * secret, a search-only list the presenter fills. Loader 0 feeds a provider cursor into the cursor
 * adapter, and typed text re-queries the provider or calls presenter.search. Both adapters, the
 * bottom strip and the confirm paths share the selectedModel list, which goes back to the caller
 * through PersonSelectionHolder. The init calls in onCreate must keep their order, since each one
 * uses views or flags set by the one before.
 */
package com.galvonex.contact;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import androidx.cursoradapter.widget.CursorAdapter;

import com.melvenix.android.dao.MelvenixProvider;
import com.melvenix.android.dao.YZJkdweiboProvider;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.IndexableListView;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.invites.InvitesPhoneNumberActivity;
import com.squareup.otto.Subscribe;
import com.galvonex.common.ui.widget.HorizontalListView;
import com.galvonex.contact.adapters.PersonChooseCursorAdapter;
import com.galvonex.contact.request.CheckMobileVisibleRangeByTokenRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.common.CommonListItem;

import db.ActivityIntentTools;
import db.ActivityUtils;
import db.DensityUtils;
import db.BackgroundTasks;
import db.LoadingDialogManager;
import db.PersonSelectionHolder;
import db.ResourceUtils;
import db.StringUtils;
import db.ToastUtils;

import j9.TitlebarPopup;

import adapter.PersonListAdapter;
import adapter.SelectedPersonAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.team.settings.TeamPrefs;

import t9.ContactClickEvent;
import t9.ExtFriendContactEvent;

import hk.BottomBarHelper;

import mj.InviteContactView;

import app.contact.invite.InviteContactPresenter;

/**
 * Acts as the presenter's view, the click handler for the header rows and confirm button, and the
 * loader callback owner for the contact cursor.
 */
public class CloudHubContactActivity extends SwipeBackActivity implements InviteContactView, View.OnClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {
    TextView searchButton;
    TextView emptyView;
    EditText searchEdit;
    ImageView clearButton;
    private View permissionView;
    PersonChooseCursorAdapter adapter;
    PersonListAdapter listAdapter;
    /**
     * Search results from the presenter; the secret-mode list adapter and the item click handler
     * both read from this list.
     */
    List<PersonDetail> personList;
    InviteContactPresenter presenter;
    Intent intent;
    private HorizontalListView selectedListView;
    private RelativeLayout bottomLayout;
    private TextView confirmButton;
    /**
     * The current selection, shared by reference with both list adapters and the selected-person
     * strip, and handed out through PersonSelectionHolder on confirm or back.
     */
    private List<PersonDetail> selectedModel;
    private SelectedPersonAdapter selectedAdapter;
    private String groupId;
    private String bottomBtnText;
    /**
     * Rebuilt on every filter query with one LIKE pattern per placeholder of the colleague
     * queries; selectionArgsExt carries the four patterns of the phone-contact query.
     */
    String[] selectionArgs;
    String[] selectionArgsExt;
    private TitlebarPopup tipPopup;
    IndexableListView personListView;
    LinearLayout headerView;
    LinearLayout toOutsideFriendsLayout;
    LinearLayout toMobileInputLayout;
    /**
     * Matches the literal request code 1 used to start ExtraFrendContactActivity and checked in
     * onActivityResult.
     */
    private final int extFriendRequestCode;
    private boolean fromExtFriend;
    private boolean selectMode;
    private boolean multiSelect;
    private boolean showBottomBtnWhenEmpty;
    private boolean showMyself;
    private Handler handler;
    private Runnable showTipRunnable;
    BottomBarHelper bottomBarHelper;

    /**
     * Defaults apply when the activity starts without an intent: single tap returns a result, and
     * multi-select is on for when select mode is enabled.
     */
    public CloudHubContactActivity() {
        extFriendRequestCode = 1;
        fromExtFriend = false;
        selectMode = false;
        multiSelect = true;
        showBottomBtnWhenEmpty = false;
        showMyself = false;
        // Every message received here is ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                int what = message.what;
            }
        };
        showTipRunnable = new Runnable() {
            @Override
            public void run() {
                CloudHubContactActivity.this.showFreeCallTip();
            }
        };
        // Built here, before onCreate, so initBottomBar and refreshConfirmButton can use it
        // without a null check.
        bottomBarHelper = new BottomBarHelper(this);
    }

    /**
     * In select mode the current selection is handed back even on cancel, with the confirm flag
     * false, so the caller can tell backing out from confirming.
     */
    private void goBack() {
        if (selectMode) {
            Intent intent = new Intent();
            PersonSelectionHolder.getInstance().setData(selectedModel);
            intent.putExtra("intent_is_confirm_to_end", false);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Needs personListView, selectedListView and confirmButton to exist already, so it runs after
     * initListView and initSelectedBar.
     */
    private void initAdapters() {
        adapter = new PersonChooseCursorAdapter(this, personList, selectedModel, null);
        selectedAdapter = new SelectedPersonAdapter(this, selectedModel);
        listAdapter = new PersonListAdapter(this, personList, selectedModel, null);
        adapter.setShowSectionLetter(true);
        adapter.setSelectMode(false);
        listAdapter.setShowDivider(false);
        // Phone-contact mode shows phone numbers in the rows.
        if (fromExtFriend) {
            adapter.setShowPhoneMode(true);
        }
        if (selectMode) {
            adapter.setSelectMode(true);
            listAdapter.setNormalMode(false);
        } else {
            adapter.setSelectMode(false);
            listAdapter.setNormalMode(true);
        }
        // Secret colleague mode uses the list adapter over personList; every other mode uses the
        // cursor adapter. The item click handler and the search watcher make the same test, so all
        // three must change together.
        if (!fromExtFriend && TeamPrefs.isContactSecret()) {
            personListView.setAdapter(listAdapter);
        } else {
            personListView.setAdapter(adapter);
        }
        selectedListView.setAdapter(selectedAdapter);
        // Sets the button label from any selection taken over in initIntentData.
        refreshConfirmButton();
    }

    private void initBottomBar() {
        // The new bottom bar replaces the old selection strip.
        // Confirming through it returns the same result as the confirm button.
        if (TeamPrefs.isNewBottomBarEnabled() && selectMode) {
            findViewById(com.yhej.yzj.R.id.person_select_bottom_layout).setVisibility(View.GONE);
            ((RelativeLayout) findViewById(com.yhej.yzj.R.id.layout_detail_bottom)).setVisibility(View.VISIBLE);
            View view = bottomBarHelper.createView(new BottomBarHelper.BottomBarInterface() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent();
                    PersonSelectionHolder.getInstance().setData(CloudHubContactActivity.this.selectedModel);
                    intent.putExtra("intent_is_confirm_to_end", true);
                    CloudHubContactActivity.this.setResult(RESULT_OK, intent);
                    CloudHubContactActivity.this.finish();
                }

                @Override
                public void onShowSelected() {
                    CloudHubContactActivity activity = CloudHubContactActivity.this;
                    activity.bottomBarHelper.showSelected(activity);
                }
            });
            ((RelativeLayout) findViewById(com.yhej.yzj.R.id.layout_detail_bottom)).addView(view);
        }
    }

    /**
     * Header views are only counted by index arithmetic later, so the header is added in
     * initHeaderView after this wiring.
     */
    private void initListView() {
        personListView = (IndexableListView) findViewById(com.yhej.yzj.R.id.lv_cloudhub_all);
        permissionView = findViewById(com.yhej.yzj.R.id.invite_local_contact_permission);
        emptyView = (TextView) findViewById(com.yhej.yzj.R.id.tv_empty_data);
        personListView.setDivider(null);
        personListView.setDividerHeight(0);
        personListView.setFastScrollEnabled(true);
        personListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false lets the list keep handling the touch for scrolling and clicks.
                ActivityUtils.hideSoftKeyboard(CloudHubContactActivity.this);
                return false;
            }
        });
        personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> view, View itemView, int position, long id) {
                CloudHubContactActivity activity = CloudHubContactActivity.this;
                // The search header is itself a list row, so taps on it are ignored here.
                if (itemView != activity.headerView) {
                    // Positions include header rows; with one header, position 1 maps to index 0
                    // in the data.
                    int index = position - activity.personListView.getHeaderViewsCount();
                    if (index < 0) {
                        return;
                    }
                    PersonDetail detail;
                    // Item lookup must match the adapter chosen in initAdapters: personList in
                    // secret colleague mode, the cursor row otherwise.
                    if (!CloudHubContactActivity.this.fromExtFriend && TeamPrefs.isContactSecret()) {
                        detail = CloudHubContactActivity.this.personList.get(index);
                    } else {
                        detail = (PersonDetail) CloudHubContactActivity.this.adapter.getItem(index);
                    }
                    if (detail == null) {
                        return;
                    }
                    // In phone-contact select mode a tap never deselects; a selected person can
                    // only be removed through the bottom strip.
                    if (CloudHubContactActivity.this.fromExtFriend && CloudHubContactActivity.this.selectMode
                            && CloudHubContactActivity.this.presenter.isSelected(detail)) {
                        return;
                    }
                    // Set on the row's PersonDetail before it is selected, returned or sent on.
                    detail.contactUserStatus = "ACTIVE";
                    if (CloudHubContactActivity.this.fromExtFriend) {
                        if (CloudHubContactActivity.this.selectMode) {
                            CloudHubContactActivity.this.toggleSelect(detail);
                        } else if (!TextUtils.isEmpty(detail.id) && !detail.id.endsWith("_yzjend")) {
                            ActivityIntentTools.openUserInfo(CloudHubContactActivity.this, detail);
                        } else {
                            ContactClickEvent event = new ContactClickEvent();
                            event.setPosition(index);
                            event.setPerson(detail);
                            // The event type and the two strings are passed to the presenter as
                            // they are.
                            event.setType(3);
                            CloudHubContactActivity.this.presenter.searchPersonsFor("EXTDETAIL", "TXLSHOUQUAN", event);
                        }
                    } else {
                        if (CloudHubContactActivity.this.selectMode) {
                            CloudHubContactActivity.this.toggleSelect(detail);
                            return;
                        }
                        // When every mobile number is visible, the tapped person is returned at
                        // once with no server check.
                        if (TeamPrefs.isMobileVisibleToAll()) {
                            List list = new ArrayList<>();
                            list.add(detail);
                            CloudHubContactActivity.this.finishWithResult(list);
                            return;
                        }
                        // Copied into a local so the anonymous listener below can capture it.
                        PersonDetail selectedPerson = detail;
                        // Only return the person when the current user may see their mobile number
                        CheckMobileVisibleRangeByTokenRequest request = new CheckMobileVisibleRangeByTokenRequest(new Response.Listener<Boolean>() {
                            @Override
                            protected void onSuccess(Boolean visible) {
                                // A true reply returns the person; false only shows a toast and
                                // keeps the screen open.
                                if (visible) {
                                    List resultList = new ArrayList<>();
                                    resultList.add(selectedPerson);
                                    CloudHubContactActivity.this.finishWithResult(resultList);
                                } else {
                                    ToastUtils.showMessage(CloudHubContactActivity.this,
                                            ResourceUtils.getString(com.yhej.yzj.R.string.contact_cloudhub_empty_hide_phone_error));
                                }
                            }

                            @Override
                            protected void onFail(NetworkException exception) {
                                ToastUtils.showMessage(CloudHubContactActivity.this, exception.getErrorMessage());
                            }
                        });
                        request.setCheckedPersonIds(detail.id);
                        NetManager.getInstance().sendRequest(request);
                    }
                }
            }
        });
        // Setting a listener makes the empty view clickable, so taps on it are consumed and do
        // nothing.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {}
        });
    }

    private void initSelectedBar() {
        confirmButton = (TextView) findViewById(com.yhej.yzj.R.id.confirm_btn);
        selectedListView = (HorizontalListView) findViewById(com.yhej.yzj.R.id.hlv_selected_person);
        RelativeLayout layout = (RelativeLayout) findViewById(com.yhej.yzj.R.id.person_select_bottom_layout);
        bottomLayout = layout;
        // The selection strip and its container appear only in select mode.
        if (selectMode) {
            layout.setVisibility(View.VISIBLE);
            findViewById(com.yhej.yzj.R.id.bottom_select_persons).setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
            findViewById(com.yhej.yzj.R.id.bottom_select_persons).setVisibility(View.GONE);
        }
        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> view, View itemView, int position, long id) {
                // Strip positions index selectedModel directly; tapping an entry toggles it, which
                // removes it from the selection.
                if (position < 0) {
                    return;
                }
                PersonDetail detail = CloudHubContactActivity.this.selectedModel.get(position);
                if (detail == null) {
                    return;
                }
                CloudHubContactActivity.this.toggleSelect(detail);
            }
        });
        confirmButton.setOnClickListener(this);
        // Runs last so the new bottom bar, when enabled, can hide the strip that was just made
        // visible.
        initBottomBar();
    }

    private void initHeaderView() {
        // Inflated with no parent, then added as a list header; the outside-friends and
        // mobile-input rows live inside this header.
        toOutsideFriendsLayout = (LinearLayout) (headerView = (LinearLayout) ((LayoutInflater) getSystemService("layout_inflater"))
                .inflate(com.yhej.yzj.R.layout.cloudhub_contact_headerview, null))
                .findViewById(com.yhej.yzj.R.id.ll_to_outside_friends);
        toMobileInputLayout = (LinearLayout) headerView.findViewById(com.yhej.yzj.R.id.ll_to_mobile_input);
        (searchButton = (TextView) headerView.findViewById(com.yhej.yzj.R.id.searchBtn)).setVisibility(View.GONE);
        (searchEdit = (EditText) headerView.findViewById(com.yhej.yzj.R.id.txtSearchedit))
                .setHint(com.yhej.yzj.R.string.contact_extfriend_mobile_contact_search_hint);
        clearButton = (ImageView) headerView.findViewById(com.yhej.yzj.R.id.search_header_clear);
        // Phone-contact mode never offers the outside-friends row.
        if (fromExtFriend) {
            toOutsideFriendsLayout.setVisibility(View.GONE);
        }
        // Typing in a number by hand is offered only in select mode, where the entered person is
        // added to the selection.
        if (selectMode) {
            toMobileInputLayout.setVisibility(View.VISIBLE);
        } else {
            toMobileInputLayout.setVisibility(View.GONE);
        }
        // The header is added before initAdapters sets the list's adapter.
        personListView.addHeaderView(headerView);
        toOutsideFriendsLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        toMobileInputLayout.setOnClickListener(this);
    }

    /**
     * Must run first in onCreate: every later init step reads the mode flags set here.
     */
    private void initIntentData() {
        intent = getIntent();
        // Both lists are created even without an intent, so later code can use them without null
        // checks.
        personList = new ArrayList<>();
        selectedModel = new ArrayList<>();
        Intent intent = this.intent;
        if (intent != null) {
            fromExtFriend = intent.getBooleanExtra("intent_from_extfriend_activity", false);
            selectMode = this.intent.getBooleanExtra("intent_is_selected_model", false);
            multiSelect = this.intent.getBooleanExtra("intent_is_multi", true);
            showBottomBtnWhenEmpty = this.intent.getBooleanExtra("is_show_bottom_btn_selected_empty", false);
            showMyself = this.intent.getBooleanExtra("intent_is_show_myself", false);
            groupId = this.intent.getStringExtra("intent_extra_groupid");
            if (fromExtFriend) {
                // Posts the event on the shared background bus when the screen opens in
                // phone-contact mode.
                BackgroundTasks.post(new ExtFriendContactEvent());
            }
            if (selectMode) {
                // Take over the persons selected by the caller
                List list = (List) PersonSelectionHolder.getInstance().getData();
                if (list != null) {
                    selectedModel.addAll(list);
                    // The holder is cleared after the copy so the same list is not picked up
                    // again.
                    PersonSelectionHolder.getInstance().clear();
                }
            }
            // A missing or empty label falls back to the default confirm text.
            if (TextUtils.isEmpty(bottomBtnText = this.intent.getStringExtra("intent_personcontact_bottom_text"))) {
                bottomBtnText = ResourceUtils.getString(com.yhej.yzj.R.string.personcontactselect_default_btnText);
            }
        }
    }

    /**
     * The -2 width and height are ViewGroup.LayoutParams.WRAP_CONTENT; the popup is not focusable,
     * so the list keeps touch and key input while it shows.
     */
    private void createTipPopup(int layoutRes, int viewId) {
        (tipPopup = new TitlebarPopup(this, -2, -2, com.yhej.yzj.R.style.adminlocation_popupwindow_anim, layoutRes, viewId)).setFocusable(false);
        tipPopup.setBackgroundDrawable(getResources().getDrawable(com.yhej.yzj.R.color.transparent));
    }

    /**
     * The view callbacks below use adapter without a null check, so the presenter is set up only
     * after initAdapters.
     */
    private void initPresenter() {
        if (fromExtFriend) {
            presenter = new InviteContactPresenter(this, 3);
        } else {
            presenter = new InviteContactPresenter(this, 2);
        }
        // Select mode turns on the presenter's cache loading; showMyself controls whether it
        // includes ext persons.
        presenter.setLoadCache(selectMode);
        presenter.setIncludeExt(showMyself);
        presenter.setView(this);
        presenter.setOrgId(groupId);
        presenter.init();
    }

    /**
     * Two search paths: secret colleague mode asks the presenter, and every other mode filters the
     * cursor adapter through the query provider below.
     */
    private void initSearch() {
        adapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence sequence) {
                // Each LIKE placeholder gets the raw text wrapped in wildcards; typing "li" gives
                // "%li%" for each of the three colleague placeholders and four phone-contact
                // placeholders.
                CloudHubContactActivity.this.selectionArgs = new String[]{"%" + sequence.toString() + "%",
                        "%" + sequence.toString() + "%", "%" + sequence.toString() + "%"};
                CloudHubContactActivity.this.selectionArgsExt = new String[]{"%" + sequence.toString() + "%",
                        "%" + sequence.toString() + "%", "%" + sequence.toString() + "%",
                        "%" + sequence.toString() + "%"};
                // Filter runs runQuery off the main thread, and the cursor adapter swaps in the
                // returned cursor. The query, sort order and base conditions match onCreateLoader,
                // with the name, phone and pinyin match added.
                return CloudHubContactActivity.this.fromExtFriend
                        ? CloudHubContactActivity.this.getContentResolver()
                        .query(MelvenixProvider.CONTENT_MOBILE_CONTACT_URI, null,
                        "ctFlag=1 and contactUserStatus ='ACTIVE' and (contactName like ? or name like ? or defaultPhone like ? or pinyin like ?)",
                        CloudHubContactActivity.this.selectionArgsExt, "sortLetterSort ASC,pinyin ASC")
                        : TeamPrefs.isContactSecret()
                        ? CloudHubContactActivity.this.getContentResolver()
                        .query(YZJkdweiboProvider.CONTENT_VISIBLE_PERSON_URI, null, "(name like ? or defaultPhone like ? or pinyin like ?)",
                        CloudHubContactActivity.this.selectionArgs, "sortLetterSort ASC,pinyin ASC")
                        : CloudHubContactActivity.this.getContentResolver()
                        .query(YZJkdweiboProvider.CONTENT_PERSON_URI, null,
                        "personId != 'XT-10000' and ((status)&1)==1 and sychFlag=1 and personId not like 'EXT_%' and personId not like 'XT_%' and (name like ? or defaultPhone like ? or pinyin like ?)",
                        CloudHubContactActivity.this.selectionArgs, "sortLetterSort ASC,pinyin ASC");
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Keyword is trimmed; "  " counts as empty, although onTextChanged still shows the
                // clear button for it.
                String keyword = editable.toString().trim();
                if (!CloudHubContactActivity.this.fromExtFriend && TeamPrefs.isContactSecret()) {
                    // In secret mode an empty keyword shows the empty hint instead of searching,
                    // because there is no full list to go back to.
                    if (TextUtils.isEmpty(keyword)) {
                        CloudHubContactActivity.this.showEmptyView();
                        return;
                    }
                    CloudHubContactActivity.this.presenter.search(keyword);
                } else {
                    CursorAdapter adapter = CloudHubContactActivity.this.adapter;
                    if (adapter != null) {
                        adapter.getFilter().filter(keyword);
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Reads the whole field rather than the changed range, so the clear button tracks
                // whether any text is present.
                String text = CloudHubContactActivity.this.searchEdit.getText().toString();
                if (text != null && text.length() > 0) {
                    CloudHubContactActivity.this.clearButton.setVisibility(View.VISIBLE);
                } else {
                    CloudHubContactActivity.this.clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
        });
    }

    /**
     * Handles the result of request code 30 from InvitesPhoneNumberActivity and adds the typed
     * person to the selection.
     */
    private void addMobileInputPerson(Intent intent) {
        String name = intent.getStringExtra("result_name_back");
        String phone = intent.getStringExtra("result_phone_back");
        PersonDetail detail = new PersonDetail();
        detail.defaultPhone = phone;
        // With no name, the phone number is used as both display name and contact name.
        detail.name = StringUtils.isEmpty(name) ? phone : name;
        detail.contactName = StringUtils.isEmpty(name) ? phone : name;
        String nameOrPhone = TextUtils.isEmpty(name) ? "" + phone : "" + name;
        // Local id for a person entered by hand
        detail.id = detail.defaultPhone + nameOrPhone.hashCode() + "_yzjend";
        toggleSelect(detail);
    }

    /**
     * With 3 people selected and label "Done", the button reads "Done(3)"; with none it shows the
     * bare label and is disabled.
     */
    private void refreshConfirmButton() {
        List<PersonDetail> list = selectedModel;
        if (list != null && list.size() > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
            confirmButton.setText(bottomBtnText + "(" + selectedModel.size() + ")");
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
            confirmButton.setText(bottomBtnText);
        }
        // This flag keeps the button usable even with an empty selection, so the caller can
        // confirm an empty result.
        if (showBottomBtnWhenEmpty) {
            confirmButton.setEnabled(true);
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
        }
        // The new bottom bar gets the same count, label and empty-state rule as the button.
        if (selectMode && TeamPrefs.isNewBottomBarEnabled()) {
            bottomBarHelper.refresh(selectedModel, showBottomBtnWhenEmpty, bottomBtnText);
        }
    }

    /**
     * People whose isShowInSelectViewBottm is false cannot be selected, and null is ignored.
     */
    private void toggleSelect(PersonDetail detail) {
        if (detail != null && detail.isShowInSelectViewBottm) {
            // Single-select replaces the whole selection with the tapped person, so tapping the
            // same person again keeps them selected.
            if (!multiSelect) {
                selectedModel.clear();
                selectedModel.add(detail);
            } else if (presenter.isInList(detail, selectedModel)) {
                if (selectedModel.indexOf(detail) >= 0) {
                    selectedModel.remove(detail);
                }
            } else {
                selectedModel.add(detail);
            }
            // Both the strip and the main list redraw so the row checkmarks and the strip stay in
            // step.
            selectedAdapter.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
            refreshConfirmButton();
        }
    }

    /**
     * A null list, as when the ext-friend result carries no list, leaves the screen open and sets
     * no result.
     */
    private void finishWithResult(List<PersonDetail> list) {
        if (list == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("select_cloudhub_contact_result", (Serializable) list);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The pref flag is cleared before the tip is built, so the tip is offered once even if it
     * cannot be anchored this time.
     */
    private void showFreeCallTip() {
        UserPrefs.showContactExtPersonFreeCallTip(false);
        createTipPopup(com.yhej.yzj.R.layout.tip_contact_extperson_freecall, com.yhej.yzj.R.id.layout_add_deptmanager_dialog);
        tipPopup.getContentTextView().setText(getResources().getString(com.yhej.yzj.R.string.contact_extperson_free_call_tips));
        // Child 1 is taken as the first contact row below the header, so the tip appears only when
        // the cursor has rows and that row is laid out.
        if (!tipPopup.isShowing() && adapter.getCursor() != null && adapter.getCursor().getCount() > 0 && personListView.getChildAt(1) != null) {
            CommonListItem item = (CommonListItem) personListView.getChildAt(1).findViewById(com.yhej.yzj.R.id.common_list_item);
            if (item != null) {
                ImageView view = item.getContactInfoHolder().getPhoneIcon();
                if (view != null) {
                    // Both offsets are zero dp, so the popup drops directly below the phone icon.
                    tipPopup.showAsDropDown(view, DensityUtils.dip2px(this, 0.0F), DensityUtils.dip2px(this, 0.0F));
                }
            }
        }
    }

    private void showEmptyView() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
        // The 110 dp top margin places the hint below the list header area.
        layoutParams.setMargins(0, DensityUtils.dip2px(this, 110.0F), 0, 0);
        emptyView.setLayoutParams(layoutParams);
        // Phone-contact mode never shows the hint; other modes pick the secret or default text.
        if (!fromExtFriend) {
            emptyView.setVisibility(View.VISIBLE);
            if (TeamPrefs.isContactSecret()) {
                emptyView.setText(com.yhej.yzj.R.string.contact_cloudhub_empty_secret);
            } else {
                emptyView.setText(com.yhej.yzj.R.string.contact_cloudhub_empty_default);
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void gotoMobileInput() {
        Intent intent = new Intent();
        intent.setClass(this, InvitesPhoneNumberActivity.class);
        intent.putExtra("intent_is_from_mobilecontactselector", true);
        // Request code 30 is handled in onActivityResult, which adds the entered number to the
        // selection.
        startActivityForResult(intent, 30);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // changeCursor closes the previous cursor, so earlier filter or load cursors are released
        // here.
        adapter.changeCursor(cursor);
        InviteContactPresenter contactPresenter = presenter;
        if (contactPresenter != null) {
            // Friend ids are reloaded after every cursor delivery so row state matches the fresh
            // data.
            contactPresenter.loadFriendIds();
        }
        // With rows present, the outside-friends row shows only for colleague lists; an empty
        // cursor shows the empty hint instead.
        if (cursor != null && cursor.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
            if (fromExtFriend) {
                toOutsideFriendsLayout.setVisibility(View.GONE);
            } else {
                toOutsideFriendsLayout.setVisibility(View.VISIBLE);
            }
        } else {
            showEmptyView();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showContactList(boolean show) {
        // Whatever the argument, the list is shown and the permission and empty views are hidden.
        personListView.setVisibility(View.VISIBLE);
        permissionView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onIndexLettersLoaded(String letters) {
        // Empty or null letters reset the index to an empty string; in both cases the fast-scroll
        // sections are re-read from the adapter when the scroller exists.
        if (!TextUtils.isEmpty(letters)) {
            adapter.setSectionLetters(letters);
            if (personListView.getmScroller() != null) {
                personListView.getmScroller().setSections((String[]) adapter.getSections());
            }
            adapter.notifyDataSetChanged();
        } else {
            adapter.setSectionLetters("");
            if (personListView.getmScroller() != null) {
                personListView.getmScroller().setSections((String[]) adapter.getSections());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSearchResult(List<PersonDetail> list, boolean finished) {
        // A non-empty result replaces personList; an empty one only shows the hint and leaves the
        // previous rows in personList.
        if (list != null && !list.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            personList.clear();
            personList.addAll(list);
            listAdapter.notifyDataSetChanged();
        } else {
            showEmptyView();
        }
    }

    /**
     * Delivered through the event bus registered in onCreate; type 2 adds the person, type 1
     * selects them, and any other type is ignored.
     */
    @Subscribe
    public void doAddExtFriends(ContactClickEvent event) {
        if (presenter != null && event != null) {
            if (event.getType() == 2) {
                presenter.addPerson(event);
            } else if (event.getType() == 1) {
                presenter.selectPerson(event);
            }
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title depends on fromExtFriend, so it must already be read from the intent.
        if (fromExtFriend) {
            titleBar.setTopTitle(com.yhej.yzj.R.string.extfriend_mobile_contact);
        } else {
            titleBar.setTopTitle(com.yhej.yzj.R.string.contact_yzj_contact);
        }
        titleBar.setRightBtnStatus(4);
        // The top-left button goes through goBack, so select mode hands back its selection on
        // cancel just as the back key does.
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloudHubContactActivity.this.goBack();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 1 returns from ExtraFrendContactActivity and its list is passed on as this screen's
        // result; code 30 returns a typed number. Other codes are ignored.
        if (requestCode != 1) {
            if (requestCode == 30) {
                if (intent == null || RESULT_OK != resultCode) {
                    return;
                }
                addMobileInputPerson(intent);
            }
        } else if (resultCode == RESULT_OK && intent != null) {
            finishWithResult((List) intent.getSerializableExtra("goto_extrafriend_contact_result"));
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Marks the result as confirmed, the same result the new bottom bar's onConfirm
            // builds.
            case com.yhej.yzj.R.id.confirm_btn:
                {
                    Intent intent = new Intent();
                    PersonSelectionHolder.getInstance().setData(selectedModel);
                    intent.putExtra("intent_is_confirm_to_end", true);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                }
            case com.yhej.yzj.R.id.invite_local_contact_search_null_btn_invite:
                // The presenter gets the search field itself and reads the typed text from it.
                presenter.onInviteClick(searchEdit);
                break;
            case com.yhej.yzj.R.id.ll_to_mobile_input:
                gotoMobileInput();
                break;
            case com.yhej.yzj.R.id.ll_to_outside_friends:
                // Result comes back in onActivityResult under request code 1.
                startActivityForResult(new Intent(this, ExtraFrendContactActivity.class), 1);
                break;
            case com.yhej.yzj.R.id.search_header_clear:
                // Clearing the text triggers the watcher, which refilters or shows the secret-mode
                // empty hint.
                searchEdit.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.yhej.yzj.R.layout.act_cloudhub_contact_main);
        initIntentData();
        initActionBar(this);
        initListView();
        initHeaderView();
        initSelectedBar();
        initAdapters();
        initSearch();
        initPresenter();
        // Loader 0 is started only after the adapter exists, since onLoadFinished writes into it.
        getLoaderManager().initLoader(0, null, this);
        // Paired with the unregister in onDestroy; doAddExtFriends receives events only while
        // registered.
        BackgroundTasks.register(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Phone-contact mode loads active contacts with ctFlag set; colleague mode loads synced
        // people whose status has its lowest bit set, leaving out the listed ids and prefixes.
        if (fromExtFriend) {
            return new CursorLoader(this, MelvenixProvider.CONTENT_MOBILE_CONTACT_URI, null, "ctFlag=1 and contactUserStatus ='ACTIVE'", null,
                    "sortLetterSort ASC,pinyin ASC");
        }
        // Secret colleague mode creates no loader; the list stays empty with the hint until a
        // search returns results.
        if (TeamPrefs.isContactSecret()) {
            showEmptyView();
            return null;
        }
        return new CursorLoader(this, YZJkdweiboProvider.CONTENT_PERSON_URI, null,
                "personId != 'XT-10000' and ((status)&1)==1 and sychFlag=1 and personId not like 'EXT_%' and personId not like 'XT_%'",
                null, "sortLetterSort ASC,pinyin ASC");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BackgroundTasks.unregister(this);
    }

    @Override
    public void onLoadComplete() {
        // Dismisses the shared loading dialog only if showLoading left it open.
        if (LoadingDialogManager.getInstance().isShowing()) {
            LoadingDialogManager.getInstance().dismiss();
        }
    }

    @Override
    public void onAddedPersonsLoaded(List<PersonDetail> list) {
        PersonChooseCursorAdapter adapter = this.adapter;
        if (adapter != null) {
            // People the presenter reports as already added are passed to the cursor adapter as
            // excluded, then the list redraws.
            adapter.setExcludedPersons(list);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoading() {
        LoadingDialogManager.getInstance().showLoading(this, "");
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor before the loader closes it, so the adapter never reads a closed
        // cursor.
        adapter.changeCursor(null);
    }
}
