/*
 * Shows a scrollable, indexed list of people that either opens a person's profile on tap or, in
 * select mode, lets the user pick one or many people and return them to the caller. onCreate reads
 * the launch extras first, then builds the views and listeners, and only then creates the
 * presenter, which loads people and calls back into showPersons. The selection lives in one list
 * that is shared by both adapters, the confirm button text and the title. It is handed back
 * through the PersonSelectionHolder singleton rather than the result Intent, together with a flag
 * that tells confirm apart from back.
 */
package com.galvonex.contact.commperson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.IndexableListView;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.squareup.otto.Subscribe;
import com.yhej.yzj.R;
import com.galvonex.common.ui.widget.HorizontalListView;
import com.galvonex.contact.commperson.persondatas.PersonInitData;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;

import adapter.PersonListAdapter;
import adapter.SelectedPersonAdapter;

import bottomview.BottomViewHelper;

import db.BackgroundTasks;
import db.LoadingDialogManager;
import db.PersonSelectionHolder;
import db.ResourceUtils;

import t9.ContactClickEvent;

import java.util.ArrayList;
import java.util.List;

import personlist.PersonListPresenter;
import personlist.PersonListPresenterImpl;
import personlist.PersonListView;

import app.contact.ContactSelectionValidator;

import app.team.settings.TeamPrefs;

import sync.SyncPersonEvent;

/**
 * 描述： 人员列表View
 */
public class CommonPersonListActivity extends SwipeBackActivity implements PersonListView {

    /**
     * Created in initPresenter after the views exist; the search box and delete events call into
     * it, and it calls showPersons and showLoading back.
     */
    private PersonListPresenter presenter;

    /**
     * One list instance shared by the person list adapter, the selected-strip adapter and the
     * result; code clears and refills it in place instead of reassigning it, so the adapters keep
     * seeing the same list.
     */
    private List<PersonDetail> selectedPersons;
    /**
     * What the list shows right now, either the full load or the last search hits; like the
     * selection, it is refilled in place so the adapter keeps its reference.
     */
    private List<PersonDetail> displayedPersons;
    private PersonListAdapter personAdapter;
    private SelectedPersonAdapter selectedAdapter;

    private IndexableListView personListView;
    private TextView confirmButton;
    private TextView emptyView;
    private HorizontalListView selectedPersonsView;

    private boolean initialLoad = true;

    private boolean showSelectAll = true;
    private boolean showBottomBtnWhenEmpty = false;
    private boolean isSelectModel = false; //是否进入选人模式
    private boolean multiSelect = true; //是否多选
    private boolean showMe = false;

    private LinearLayout selectAllLayout; // 全选
    private ImageView selectAllIcon; //全选按钮
    private TextView selectAllTitle; // 全选标题

    private LinearLayout searchRoot;
    private TextView searchButton;
    private EditText searchEdit;
    ImageView searchClearButton;

    /**
     * Read from the intent with -1 as its default and handed to ContactSelectionValidator before
     * each tap selects.
     */
    private int maxSelectCount = -1;

    private String bottomText;
    RelativeLayout bottomSelectLayout;

    /**
     * Read from the intent with -1 as its default; value 2 switches the adapter into business mode
     * and makes the title show a person count.
     */
    private int listType;
    private boolean showDivider = false;//是否显示listview item divider
    private PersonInitData initData = null;
    private String groupId;

    BottomViewHelper bottomViewHelper = new BottomViewHelper(this);

    /**
     * Order matters: the extras must be read before initViews, because view setup branches on
     * isSelectModel, multiSelect, listType and the shared lists. The presenter is built after
     * initViews, so for listType 2 it receives the PersonInitData that initViews wraps around the
     * selection.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_contact_commonpersons);
        readIntentExtras();
        initTitleBar(this);
        initViews();
        setListeners();
        initPresenter();
        initListType(listType);
        BackgroundTasks.register(this);
    }

    private void initListType(int listType) {
    }

    /**
     * The selection is put into the PersonSelectionHolder singleton, not into the Intent; the
     * caller gets only the confirm flag. initViews reads that holder back on the next open.
     * super.finish() is called directly, so the result is always set first.
     */
    private void finishWithResult(boolean isConfirmToFinish) {
        Intent result = new Intent();
        PersonSelectionHolder.getInstance().setSelectedPersons(selectedPersons);
        result.putExtra("intent_is_confirm_to_end", isConfirmToFinish);
        setResult(Activity.RESULT_OK, result);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BackgroundTasks.unregister(this);
    }

    /**
     * Back counts as a cancel: the current selection is still stored, but intent_is_confirm_to_end
     * is false.
     */
    @Override
    public void onBackPressed() {
        finishWithResult(false);
    }

    /**
     * 过滤掉自己
     */
    private List<PersonDetail> filterSelf(List<PersonDetail> persons) {

        // Null or empty input is returned as is, and with showMe set the same list comes back too.
        // Only in the other case is a new list built.
        if (persons == null || persons.isEmpty()) {
            return persons;
        }
        if (showMe) { // 显示自己
            return persons;
        }
        List<PersonDetail> vlidPersons = new ArrayList<>();
        for (int i = 0; i < persons.size(); i++) {
            PersonDetail person = persons.get(i);
            // Drops the signed-in user by id; for example, an input of three people that includes
            // the current user yields a new list of two.
            if (!Me.get().isCurrentMe(person.id)) {
                vlidPersons.add(person);
            }
        }
        return vlidPersons;
    }

    /**
     * Only runs when the new bottom bar is enabled and the screen is in select mode. It then hides
     * the old select bar and puts the helper's view in the detail container. Its confirm callback
     * ends the screen the same way the confirm button does.
     */
    private void initDetailBottomView() {


        if (TeamPrefs.isNewBottomBarEnabled()) {
            if (isSelectModel) {
                findViewById(R.id.person_select_bottom_layout).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).setVisibility(View.VISIBLE);

                View bottomView = bottomViewHelper.createBottomView(new BottomViewHelper.Callback() {
                    @Override
                    public void onExtraClick() {
                        bottomViewHelper.handleExtraClick(CommonPersonListActivity.this);
                    }

                    @Override
                    public void onConfirmClick() {
                        finishWithResult(true);
                    }
                });
                ((RelativeLayout) findViewById(R.id.layout_detail_bottom)).addView(bottomView);

            }
        }
    }

    /**
     * The person adapter and the selected-strip adapter are both given the same selectedPersons
     * list, which is why togglePerson only needs to notify them after changing it.
     */
    private void initViews() {
        personListView = findViewById(R.id.contact_common_persons_lv);

        searchRoot = findViewById(R.id.search_root);
        searchButton = findViewById(R.id.searchBtn);
        searchButton.setVisibility(View.GONE); //隐藏搜索按钮
        searchEdit = findViewById(R.id.txtSearchedit);
        searchClearButton = findViewById(R.id.search_header_clear);
        emptyView = findViewById(R.id.tv_empty_data);

        selectAllIcon = findViewById(R.id.iv_selectAll);
        selectAllTitle = findViewById(R.id.tv_selectall_title);

        LayoutInflater mlinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        personAdapter = new PersonListAdapter(this, displayedPersons, selectedPersons);
        // Checkboxes show only in select mode; listType 2 hides them again further down.
        if (isSelectModel) {
            personAdapter.setHideCheckBox(false);
        } else {
            personAdapter.setHideCheckBox(true);
        }

        personAdapter.setShowDivider(false);
        personListView.setFastScrollEnabled(true);
        personListView.setDivider(null);
        personListView.setDividerHeight(0);
        personListView.setAdapter(personAdapter);

        confirmButton = findViewById(R.id.confirm_btn);
        bottomSelectLayout = findViewById(R.id.bottom_select_persons);
        selectedPersonsView = findViewById(R.id.hlv_selected_person);
        selectAllLayout = findViewById(R.id.ll_select_all);

        selectedAdapter = new SelectedPersonAdapter(this, selectedPersons);
        selectedPersonsView.setAdapter(selectedAdapter);

        // The select-all row shows only when select mode, multiSelect and showSelectAll are all
        // true; the search watcher restores it with the same condition.
        if (isSelectModel) {
            bottomSelectLayout.setVisibility(View.VISIBLE);

            if (multiSelect) {
                if (showSelectAll) { // 显示全选
                    selectAllLayout.setVisibility(View.VISIBLE);
                } else { // 不显示全选
                    selectAllLayout.setVisibility(View.GONE);
                }
            } else { // 单选，不显示全选
                selectAllLayout.setVisibility(View.GONE);
            }

        } else {
            searchRoot.setVisibility(View.GONE);
            selectAllLayout.setVisibility(View.GONE);
            bottomSelectLayout.setVisibility(View.GONE);
        }

        //重置之前选择的人员
        List<PersonDetail> cachePerson = (List<PersonDetail>) PersonSelectionHolder.getInstance().getSelectedPersons();
        // Takes over a selection left in the holder, for example by an earlier finishWithResult,
        // then clears the holder so it is not restored a second time.
        if (cachePerson != null && cachePerson.size() > 0) {
            selectedPersons.clear();
            selectedPersons.addAll(cachePerson);
            PersonSelectionHolder.getInstance().clear();
        }

        // Business mode builds its own init data around the live selection list, replacing
        // whatever came in with the intent extra.
        if (listType == 2) {
            initData = new PersonInitData();
            initData.setObject(selectedPersons);
            personAdapter.setBusinessMode(true);
            personAdapter.setHideCheckBox(true);
            personAdapter.setShowBusinessInfo(true);
        }
        // updateConfirmButton runs after the holder restore, so a restored selection is already
        // counted in the button label.
        initDetailBottomView();
        updateConfirmButton();
        setAdapterDivider(showDivider);
    }

    /**
     * The two lists are created here, before any view code runs, because initViews and the restore
     * step work on these same instances.
     */
    private void readIntentExtras() {
        selectedPersons = new ArrayList<>();
        displayedPersons = new ArrayList<>();
        personAdapter = new PersonListAdapter(this, displayedPersons, selectedPersons);
        selectedAdapter = new SelectedPersonAdapter(this, selectedPersons);

        if (getIntent() != null) {

            isSelectModel = getIntent().getBooleanExtra("intent_is_select_model", false);
            showMe = getIntent().getBooleanExtra("intent_is_showme", false);
            multiSelect = getIntent().getBooleanExtra("intent_is_multi", true);
            showSelectAll = getIntent().getBooleanExtra("intent_is_show_selectAll", true);
            showBottomBtnWhenEmpty = getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty", false);
            bottomText = getIntent().getStringExtra("intent_personcontact_bottom_text");
            // A missing extra leaves -1 for the count and for the list type; a missing or empty
            // bottom text falls back to a string resource just below.
            maxSelectCount = getIntent().getIntExtra("intent_maxselect_person_count", -1);
            listType = getIntent().getIntExtra("intent_commonperson_list_type", -1);

            if (TextUtils.isEmpty(bottomText)) {
                bottomText = ResourceUtils.getString(R.string.personcontactselect_default_btnText);
            }
            initData = (PersonInitData) getIntent().getSerializableExtra("intent_from_data");

            groupId = getIntent().getStringExtra("intent_extra_groupid");
            showDivider = getIntent().getBooleanExtra("intetn_is_show_divider_listview", false);

        }
    }

    private void setListeners() {
        searchClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        // While a query is entered, select-all is hidden so it cannot act on a filtered list;
        // clearing the query brings the clear button and select-all back.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = searchEdit.getText().toString();
                if (content != null && content.length() > 0) {
                    searchClearButton.setVisibility(View.VISIBLE);
                    selectAllLayout.setVisibility(View.GONE);
                } else {
                    searchClearButton.setVisibility(View.GONE);
                    // 只有多选且允许全选时才恢复全选栏
                    selectAllLayout.setVisibility(isSelectModel && multiSelect && showSelectAll ? View.VISIBLE : View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Each edit sends the trimmed query to the presenter, which answers through
            // showPersons with searchModel set. The presenter is assigned in onCreate right after
            // this method, before the user can type.
            @Override
            public void afterTextChanged(Editable search) {
                String input = search.toString().trim();
                presenter.search(input);
            }
        });
        personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include header rows, so the header count is subtracted; with one
                // header, position 1 becomes index 0, and a tap on the header gives a negative
                // index and is ignored.
                int index = position - personListView.getHeaderViewsCount();
                if (index >= 0 && null != displayedPersons && !displayedPersons.isEmpty()) {
                    if (isSelectModel) {//选择联系人
                        // People with isShowInSelectViewBottm false are shown but cannot be
                        // picked.
                        if(!displayedPersons.get(index).isShowInSelectViewBottm){ //不允许被选择
                            return;
                        }
                        ContactSelectionValidator validator = ContactSelectionValidator.getInstance();
                        // The limit check runs before the toggle; when the validator returns true,
                        // the tap has no effect on the selection.
                        if(validator.showMaxSelectedWarning(CommonPersonListActivity.this,maxSelectCount,selectedPersons) ){
                            return;
                        }
                        togglePerson(displayedPersons.get(index));
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(CommonPersonListActivity.this, XTUserInfoFragmentNewActivity.class);
                        intent.putExtra("userId", displayedPersons.get(index).id);
                        startActivity(intent);
                    }
                }
            }
        });

        // Tapping a chip in the selected strip toggles that person, which in multi-select removes
        // them again.
        selectedPersonsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //已选择的联系人
                if (selectedPersons != null && selectedPersons.size() > 0) {
                    PersonDetail person = selectedPersons.get(position);
                    if (person != null) {
                        togglePerson(person);
                    }
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(true);
            }
        });

        // Only people who can be picked and are not yet selected are toggled, so in multi-select
        // each toggle here adds and never removes. The icon is set to checked up front, and the
        // select-all row is shown only in multi-select.
        selectAllIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (displayedPersons != null && !displayedPersons.isEmpty()) {
                    selectAllIcon.setImageResource(R.drawable.common_select_check);
                    for (int i = 0; i < displayedPersons.size(); i++) {
                        // 已选中的不再切换，避免全选时被取消
                        if(displayedPersons.get(i).isShowInSelectViewBottm && !selectedPersons.contains(displayedPersons.get(i))){
                            togglePerson(displayedPersons.get(i));
                        }
                    }
                }
            }
        });
    }

    private void initPresenter() {
        presenter = new PersonListPresenterImpl();
        presenter.setContext(this);
        presenter.setView(this);
        presenter.setListType(listType);
        presenter.setGroupId(groupId);
        presenter.setInitData(initData);
    }

    /**
     * If the person is null or the list is not ready, the selection stays as it is, but the
     * adapter and button are still refreshed.
     */
    private void togglePerson(PersonDetail person) {

        if (person != null && displayedPersons != null) { //未加载完成不能选择或者反选
            // Multi-select flips membership and resets the select-all icon on any removal.
            // Single-select replaces the whole selection, so picking the same person twice keeps
            // them selected.
            if (multiSelect) {
                if (selectedPersons.contains(person)) {
                    selectedPersons.remove(person);
                    selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
                } else {
                    selectedPersons.add(person);
                }

            } else { //单选模式
                selectedPersons.clear();
                selectedPersons.add(person);
            }
        }
        personAdapter.notifyDataSetChanged();
        updateConfirmButton();
    }

    /**
     * Label example: with bottomText "Done" and three people selected, the button reads "Done(3)";
     * with none it reads "Done" and is disabled.
     */
    private void updateConfirmButton() {
        if (selectedPersons != null && selectedPersons.size() > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
            confirmButton.setText(bottomText + "(" + selectedPersons.size() + ")" );
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
            confirmButton.setText(bottomText);
        }

        // With is_show_bottom_btn_selected_empty set, the button is enabled even when nothing is
        // selected. Both enabled and clickable are forced.
        if (showBottomBtnWhenEmpty) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
        }

        // The new bottom bar keeps its own count and enabled state, so it gets the same inputs
        // whenever the classic button changes.
        if(isSelectModel){
            if (TeamPrefs.isNewBottomBarEnabled()) {
                bottomViewHelper.updateBottomView(selectedPersons, showBottomBtnWhenEmpty, bottomText);
            }
        }


        // The selected strip shares the selection list, so notifying it is enough to redraw the
        // chips.
        selectedAdapter.notifyDataSetChanged();
    }

    private void setAdapterDivider(boolean isShow) {
        if (isShow) {
            personAdapter.setShowDivider(true);
        } else {
            personAdapter.setShowDivider(false);
        }
    }

    @Override
    public void showLoading(boolean isLoading) {
        if (isLoading) {
            LoadingDialogManager.getInstance().showLoading(this, "");
        } else {
            LoadingDialogManager.getInstance().dismissLoading();
        }
    }

    /**
     * Persons pass through filterSelf first, so the current user is left out unless showMe is set.
     */
    @Override
    public void showPersons(List<PersonDetail> persons, boolean searchModel) {

        persons = filterSelf(persons);
        // An empty search result shows the empty message but leaves the earlier list in place. A
        // full load replaces the list for any non-null input, empty lists included, and shows its
        // own message only for null.
        if (searchModel) {
            if (persons != null && !persons.isEmpty()) { // 有结果
                emptyView.setVisibility(View.GONE);
                displayedPersons.clear();
                displayedPersons.addAll(persons);
                personAdapter.notifyDataSetChanged();
            } else {
                emptyView.setText(ResourceUtils.getString(R.string.contact_role_search_empty));
                emptyView.setVisibility(View.VISIBLE);

            }
        } else {
            if (persons != null) {
                emptyView.setVisibility(View.GONE);
                displayedPersons.clear();
                displayedPersons.addAll(persons);
                personAdapter.notifyDataSetChanged();
            } else {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(ResourceUtils.getString(R.string.contact_dept_group_search_empty_tips));
            }
        }


        // The select-all icon is checked only when the selection is non-empty and holds every
        // displayed person. If either list is empty, the icon is left as it is.
        if (isSelectModel) {
            if (selectedPersons != null && !selectedPersons.isEmpty() && displayedPersons != null && !displayedPersons.isEmpty()) { // 设置是否全选
                if (selectedPersons.containsAll(displayedPersons)) { // 已经全选
                    selectAllIcon.setImageResource(R.drawable.common_select_check);
                } else {
                    selectAllIcon.setImageResource(R.drawable.common_select_uncheck);
                }
            }
        }

        // In business mode the title shows how many people are displayed, for example "5" after a
        // load of five; an empty list shows "0".
        if (listType == 2) {
            if (displayedPersons == null || displayedPersons.isEmpty()) {
                String title = String.format(getResources()
                                .getString(R.string.personcontact_select_common_view_title),
                        "0");
                titleBar.setTopTitle(title);
            } else {
                String title = String.format(getResources()
                                .getString(R.string.personcontact_select_common_view_title),
                        "" + displayedPersons.size());
                titleBar.setTopTitle(title);
            }
        }

    }

    @Subscribe
    public void onSyncPersonEvent(SyncPersonEvent event) {

    }

    /**
     * Fired when a contact chip is removed elsewhere. The presenter drops the person first; in
     * multi-select the local change then goes through togglePerson, which removes the person when
     * selected.
     */
    @Subscribe
    public void doDeleteSelectedPersons(ContactClickEvent event) {
        if (presenter != null && event != null) {
            // The presenter drops the person first. The local selection and the views are then
            // updated.
            presenter.removeSelectedPerson(event);
            if (multiSelect) {
                togglePerson(event.getPerson());
            } else {
                // In single-select the person is removed directly instead of toggled, because
                // togglePerson in that mode would replace the selection with this person.
                selectedPersons.remove(event.getPerson());
                personAdapter.notifyDataSetChanged();
                updateConfirmButton();
            }
        }
    }

    /**
     * Here the business-mode title counts the selected people, while showPersons later sets it
     * from the displayed count. Other list types use a fixed title.
     */
    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        if (listType == 2) {
            if (selectedPersons == null || selectedPersons.isEmpty()) {
                String title = String.format(getResources()
                                .getString(R.string.personcontact_select_common_view_title),
                        "0");
                titleBar.setTopTitle(title);
            } else {
                String title = String.format(getResources()
                                .getString(R.string.personcontact_select_common_view_title),
                        "" + selectedPersons.size());
                titleBar.setTopTitle(title);
            }
        } else {
            titleBar.setTopTitle(R.string.contact_linkspace_partners);
        }
        // The title bar's left button ends the screen as a cancel, the same as the system back
        // key.
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(false);
            }
        });
    }
}
