/*
 * Lets the user search an organization for people and departments and pick people one by one or a
 * whole department at a time. Each trimmed, non-empty keyword clears the list and asks
 * OrganSearchViewModel for a first page of persons and, unless the org is "unallotPersons", for
 * matching departments. LiveData observers then lay the results into one shared items list, which
 * OrganSearchAdapter draws through one provider per row type. Persons appear in batches of up to
 * ten fetched entries behind a show-more row, and three counters keep the indices into items
 * consistent. The selection moves between this screen, OrganStructureActivity and the caller
 * through the PersonSelectionHolder singleton, and every finish goes through finishWithResult.
 */
package com.galvonex.contact.navorg;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ck.BaseOperation;
import ck.DepartmentItem;
import ck.ShowMoreItem;

import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.yhej.yzj.R;
import com.galvonex.contact.adapters.OrganSearchAdapter;
import com.galvonex.contact.navorg.inavorg.OrganStructPresenter;
import com.galvonex.contact.navorg.items.OrganStructMembersViewItem;
import com.galvonex.contact.navorg.providers.OrganDepartmentSelectProvider;
import com.galvonex.contact.navorg.providers.OrganPersonSelectProvider;
import com.galvonex.contact.navorg.selectedOrgs.GetPersonIdsByOrgIdOrSubOrgIdsRequest;
import com.galvonex.contact.navorg.selectedOrgs.SelectedOrg;
import com.galvonex.contact.navorg.selectedOrgs.SelectedOrgsHelper;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import db.LoadingDialogManager;
import db.PersonSelectionHolder;
import db.ResourceUtils;
import db.ToastUtils;

import dk.BaseOperation2;
import dk.DividerProvider;

import ij.KeyboardUtils;
import ij.ListUtils;
import ij.MainHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import contact.select.SelectedPersonsBar;

public class OrganSearchActivity extends SwipeBackActivity {
    private RecyclerView recyclerView;
    private View noResultView;
    private TextView searchingView;
    private EditText searchEditText;
    /**
     * Rows in items are ordered as: persons title, persons, an optional show-more row, then the
     * departments title and departments. Persons are inserted before the department part, and the
     * department part is only ever appended at the end.
     */
    private List<Object> items; // 所有的显示项，包括人员，部门，标题
    private OrganPersonSelectProvider personSelectProvider;
    private OrganDepartmentSelectProvider departmentSelectProvider;
    private OrganSearchAdapter adapter;
    private BaseOperation2 showMoreProvider; // 显示更多
    private ShowMoreItem showMoreItem;
    private SelectedPersonsBar selectManager;

    private OrganSearchViewModel viewModel;

    private boolean isReceiverRegistered = false;
    /**
     * Counts only the persons actually shown. Added to skippedPersonCount, it gives the index in
     * the fetched list where the next batch starts.
     */
    private int loadedPersonCount = 0;  // 记录已经加载人员的数量，用来添加更多数据的时候使用
    private int skippedPersonCount = 0;  // Fetched persons passed over (self or excluded), so the next batch starts after them
    /**
     * Example: with the persons title, ten persons and the show-more row, this is 2 and
     * loadedPersonCount is 10, so the show-more row sits at index 10 + 2 - 1 = 11.
     */
    private int extraItemCount = 0;  // 计算标题，“显示更多”条目在所有条目中的数量，用来定位显示的人在items中的索引
    private String keyword = ""; // 关键字

    private String orgId = "";
    private boolean isShowMe = false;
    private boolean isChooseMode = true;
    private boolean isForwardMultiMode = false;


    /**
     * 默认从部门成员添加成员的入口进入
     */
    private boolean isFromDeptAddPeople = true;

    /**
     * The working selection. It is seeded from PersonSelectionHolder in initRecyclerView and
     * replaced by the OrganStructureActivity result, and refreshSelectionState recolours person
     * rows from it.
     */
    private List<PersonDetail> selectedPersons;

    // 限制人员不可选择
    private ArrayList<String> disabledIds;

    /**
     * Only index 0 or 1 is accepted. Index 0 appends the title and does not count it, which is how
     * the department section is headed. Index 1 inserts it at loadedPersonCount, which is 0 when
     * loadMorePersons calls this, so the persons title goes to the top and is counted in
     * extraItemCount.
     */
    private void addTitleItem(String name, int index) {
        if (index > 1 || index < 0) return;
        BaseOperation o = new BaseOperation();
        o.setTitle(name);
        if (0 == index) {
            items.add(o);
        } else {
            items.add(loadedPersonCount, o);
            extraItemCount += index;
        }
    }

    /**
     * Brings every person row into line with selectedPersons. Rows marked DISABLE are dropped from
     * the selection, and other rows that hold a person become SELECT or UN_SELECT by list
     * membership. Titles and departments are untouched, and a null selection list is replaced by
     * an empty one first.
     */
    private void refreshSelectionState() {
        if (selectedPersons == null)
            selectedPersons = new ArrayList<>();
        if (items == null) return;

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof OrganStructMembersViewItem) {
                OrganStructMembersViewItem item = (OrganStructMembersViewItem) items.get(i);
                if (item.getSelectCircleType().equals(OrganStructMembersViewItem.SelectCircleType.DISABLE)) {
                    selectedPersons.remove(item.getPersonDetail());
                } else {
                    if (null != item.getPersonDetail()) {
                        PersonDetail person = item.getPersonDetail();
                        if (selectedPersons.contains(person))
                            ((OrganStructMembersViewItem) items.get(i)).setSelectCircleType(OrganStructMembersViewItem.SelectCircleType.SELECT);
                        else
                            ((OrganStructMembersViewItem) items.get(i)).setSelectCircleType(OrganStructMembersViewItem.SelectCircleType.UN_SELECT);
                    }
                }
            }
        }
    }

    /**
     * 重新搜索，清空显示的条目，清除页码，更新搜索内容，重新加载
     */
    private void reloadSearch() {
        // Resetting the three counters together with the list restarts all index arithmetic at
        // zero. A loadedPersonCount of 0 also makes the next persons update lay out a fresh first
        // batch.
        items.clear();
        loadedPersonCount = 0;
        skippedPersonCount = 0;
        extraItemCount = 0;

        personSelectProvider.setKeyword(keyword);
        departmentSelectProvider.setKeyword(keyword);

        viewModel.setSearchParams(orgId, keyword);
        viewModel.loadNextPage();
        // The "unallotPersons" org id gets a persons-only search, so no department section is
        // built.
        if (!TextUtils.equals(orgId, "unallotPersons")) {
            viewModel.searchDepartments();
        }
    }

    /**
     * 打开部门结构页面进行选择
     *
     * @param id   部门id
     */
    private void openOrgStructure(String id) {
        // The current selection is handed over through PersonSelectionHolder rather than the
        // intent, and onActivityResult reads it back under request code 10.
        Intent intent = new Intent();
        intent.putExtra("orgId", id);
        intent.putExtra("intent_is_selectmodel", true);
        intent.putExtra("isFromOrganSearchActivity", true);
        intent.setClass(this, OrganStructureActivity.class);
        // 记录一次操作过程中从search传递到structure的数据
        PersonSelectionHolder.getInstance().setData(selectedPersons);
        intent.putExtra("is_multiple_choice", true);
        intent.putExtra("intent_is_showMe", isShowMe);
        intent.putExtra("IS_FROM_DEPT_ADD_PEOPLE",
                isFromDeptAddPeople);
        intent.putExtra("forward_multi_mode",
                isForwardMultiMode);
        // The chatting flag is true whenever a disabled-id list exists, and that same list is
        // passed on as the leader id list.
        intent.putExtra("intent_extra_from_chatting", disabledIds != null);
        intent.putExtra("intent_leaderid_list", disabledIds);
        // The cap of 2000 matches the limit checked in selectDeptPersons.
        intent.putExtra("intent_maxselect_person_count", 2000);  // 最大数量限制
        intent.putExtra("intent_personcontact_bottom_text", ResourceUtils.getString(R.string.sure));
        startActivityForResult(intent, 10);
    }

    /**
     * Lets another screen close this one by broadcasting "please_finish_yourself". The flag lets
     * onDestroy unregister only a receiver that was registered.
     */
    private void registerFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("please_finish_yourself");
        registerReceiver(finishReceiver, filter);
        isReceiverRegistered = true;
    }

    private void readIntentExtras() {
        // A missing orgId becomes an empty string, so the view model never receives null.
        orgId = getIntent().getStringExtra("orgId");
        if (orgId == null) {
            orgId = "";
        }
        isForwardMultiMode = getIntent().getBooleanExtra(
                "forward_multi_mode", false);

        // When the extra is absent this reads false, which replaces the field's initial true.
        isFromDeptAddPeople = getIntent().getBooleanExtra(
                "IS_FROM_DEPT_ADD_PEOPLE", false);
        isChooseMode = getIntent().getBooleanExtra("isChooseMode", true);
        isShowMe = getIntent().getBooleanExtra("isShowMe", false);

        if (disabledIds == null)
            disabledIds = new ArrayList<>();

        // The disabled ids come straight from the "selectedDisableIds" extra, so the list is null
        // whenever that extra is absent. Every later use checks for null.
        disabledIds = (ArrayList<String>) getIntent().getExtras().get("selectedDisableIds");
    }

    private void initRecyclerView() {
        // Touching the list hides the keyboard. Returning false leaves the touch to normal
        // scrolling.
        recyclerView.setOnTouchListener(this::onListTouchHideKeyboard);
        selectedPersons = new ArrayList<>();
        items = new ArrayList<>();

        // Selection handed over by the opening screen is copied in, then the holder is cleared so
        // the data is not picked up again later.
        if (PersonSelectionHolder.getInstance().getData() instanceof List) {
            List list = (List) PersonSelectionHolder.getInstance().getData();
            if (null != list) selectedPersons.addAll((List<PersonDetail>) list);
        }

        PersonSelectionHolder.getInstance().clear();

        // initialize adapter
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is built on the same items list, so in-place edits elsewhere only need
        // notifyDataSetChanged.
        adapter = new OrganSearchAdapter(items);
        adapter.initialize();

        personSelectProvider = new OrganPersonSelectProvider(this);
        departmentSelectProvider = new OrganDepartmentSelectProvider(this);
        showMoreProvider = new BaseOperation2();
        DividerProvider dividerProvider = new DividerProvider(R.layout.act_organstruct_choose_persons_divider);

        // Callbacks are bound once all four providers exist and before they are registered with
        // the adapter.
        bindProviderCallbacks();

        // Rows are dispatched by item class: persons, departments, titles (BaseOperation, drawn
        // with the divider layout) and the show-more row.
        adapter.register(OrganStructMembersViewItem.class, personSelectProvider);
        adapter.register(DepartmentItem.class, departmentSelectProvider);
        adapter.register(BaseOperation.class, dividerProvider);
        adapter.register(ShowMoreItem.class, showMoreProvider);

        recyclerView.setAdapter(adapter);
    }

    private void bindProviderCallbacks() {
        // bind callbacks
        showMoreProvider.setOnShowMoreClickListener(this::onShowMoreRemoved);
        personSelectProvider.setOnPersonClickListener(this::onPersonItemClick);
        departmentSelectProvider.setOnCheckClickListener(this::onDeptSelectToggle);
        departmentSelectProvider.setOnDepartmentClickListener(this::onDeptItemClick);
    }

    private void setupSearchListeners() {
        searchEditText.setOnKeyListener(this::onSearchKey);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit with a non-blank trimmed keyword restarts the search from scratch.
                // Clearing the box hides the list, the no-result view and the searching label
                // instead of searching.
                String newKeyword = s.toString().trim();
                keyword = newKeyword;
                if (keyword.length() > 0) {
                    reloadSearch();
                } else {
                    searchingView.setVisibility(View.GONE);
                    noResultView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }

   private void initViews(){
       noResultView = findViewById(R.id.search_common_noresult);
       recyclerView = findViewById(R.id.search_listview);
       searchEditText = findViewById(R.id.yzj_search_editext);
       noResultView.setVisibility(View.GONE);
       recyclerView.setVisibility(View.GONE);
       searchingView = findViewById(R.id.tv_searching);
       searchingView.setVisibility(View.GONE);
       applyDefaultStatusBar();
       // initRecyclerView creates selectedPersons, so it must run before SelectedPersonsBar is
       // built with that list.
       initRecyclerView();
       selectManager = new SelectedPersonsBar(this, isChooseMode, selectedPersons);
    }

   private void initViewModel(){
       // Calling the factory's create directly gives a new view model instance that is not kept in
       // the activity's ViewModelStore.
       viewModel = new ViewModelProvider.AndroidViewModelFactory(getApplication())
               .create(OrganSearchViewModel.class);

       // The observers tie the searching flag to the visible view, and tie persons and departments
       // to the list builders.
       viewModel.getSearching().observe(this, this::onSearchingChanged);
       viewModel.getPersons().observe(this, this::onPersonsChanged);
       viewModel.getDepartments().observe(this, this::onDepartmentsLoaded);
    }

   private boolean onListTouchHideKeyboard(View view, MotionEvent motionEvent){
        if (KeyboardUtils.isKeyboardShown(this)) {
            KeyboardUtils.hideKeyboard(this);
        }
        return false;
    }

    /**
     * Example: a persons title, ten persons and a show-more row give loadedPersonCount 10 and
     * extraItemCount 2. After the decrement, the row at 10 + 1 = 11 is removed, and the person at
     * 10, which had no divider as the last of its batch, gets one back.
     */
    private void onShowMoreRemoved() {
        // 点击了显示更多，移除显示更多条目
        --extraItemCount;
        items.remove(loadedPersonCount + extraItemCount);
        ((OrganStructMembersViewItem) items.get(loadedPersonCount + extraItemCount - 1)).setShowDivider(true);
        // 已获取的人员都已显示且还有更多时，请求下一页，否则从已获取的人员中继续显示
        if (viewModel.hasMore() && viewModel.getPersons().getValue().size() == loadedPersonCount + skippedPersonCount) {
            viewModel.loadNextPage();
            LoadingDialogManager.getInstance().showLoading(this, getString(R.string.contact_please_wait));
        } else {
            loadMorePersons();
        }
    }

    private void onPersonItemClick(OrganStructMembersViewItem personItem) {
        // 点击了一个人员，触发选择该人
        if (null == personItem.getPersonDetail()) return;
        // Rows without a person, and disabled rows, ignore the click.
        if (personItem.getSelectCircleType() == OrganStructMembersViewItem.SelectCircleType.DISABLE) return;

        if (selectManager != null) {
            // The person is passed to the bar, then rows are recoloured from selectedPersons.
            selectManager.selectPerson(personItem.getPersonDetail(), false);
        }

        refreshSelectionState();
    }

    /**
     * The requested state is the inverse of the current checkbox. The box itself only changes
     * after the server reply passes the checks in selectDeptPersons.
     */
    private void onDeptSelectToggle(OrgInfo org, DepartmentItem item) {
        // 勾选了一个部门的选择按钮
        if(null != org && null != org.id)
        selectDeptPersons(org.id, !item.isChecked());
    }

    /**
     * Opening a department shows its structure page with the current selection.
     */
    private void onDeptItemClick(OrgInfo org, DepartmentItem item) {
        // 点击了一个部门
        if (null != org && null != org.id) openOrgStructure(org.id);
    }

    /**
     * Enter only hides the keyboard. Returning false leaves the key to default handling.
     */
    private boolean onSearchKey(View view, int keyCode, KeyEvent keyEvent) {
        // 处理回车key操作，隐藏输入法
        if (keyCode == KeyEvent.KEYCODE_ENTER
                && keyEvent.getAction() == KeyEvent.ACTION_DOWN
                && KeyboardUtils.isKeyboardShown(this)) {
            KeyboardUtils.hideKeyboard(this);
        }
        return false;
    }

    private void onSearchingChanged(Boolean val) {
        // The two views swap only on a real transition, so repeated values leave them alone. Any
        // open loading dialog is closed on every value.
        if (val && searchingView.getVisibility() == View.GONE) {
            searchingView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else if (!val && searchingView.getVisibility() == View.VISIBLE) {
            searchingView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (LoadingDialogManager.getInstance().isShowing())
            LoadingDialogManager.getInstance().dismissLoading();
    }

    private void onPersonsChanged(List<PersonDetail> back) {
        // The first page fills the list at once. After that, new data is only laid out when the
        // show-more row has been removed, i.e. a show-more click is waiting for a page; otherwise
        // show-more clicks take persons from what is already fetched.
        if (loadedPersonCount == 0 || !items.contains(showMoreItem)) {
            loadMorePersons();
        }
    }

    /**
     * A null or empty list adds nothing, not even the title. The title is appended with index 0,
     * so departments always follow the persons section.
     */
    private void onDepartmentsLoaded(List<OrgInfo> depts) {
        if (null != depts && !depts.isEmpty()) {
            addTitleItem(ResourceUtils.getString(R.string.trustdevice_listview_item_tv_account_safe_deviceid_text), 0);
            for (int i = 0; i < depts.size(); ++i) {
                OrgInfo dept = depts.get(i);
                DepartmentItem dItem = new DepartmentItem();
                dItem.setOrgInfo(dept);
                dItem.setShowCheckBox(true);
                // Departments already fully selected in SelectedOrgsHelper start checked, and
                // setOrgSelected is called again for them with the current isShowMe.
                if (SelectedOrgsHelper.isOrgSelected(dept.parentId, dept.id)) {
                    // 如果已经是全选
                    dItem.setChecked(true);
                    SelectedOrgsHelper.setOrgSelected(dept, true, isShowMe);
                } else {
                    dItem.setChecked(false);
                }
                // Only the last department is drawn without a divider.
                dItem.setShowDivider((i != depts.size() - 1));
                items.add(dItem);
            }
            refreshAdapter();
        }
    }

    /**
     * One ShowMoreItem is created lazily and reused, which lets onPersonsChanged test
     * items.contains(showMoreItem). A negative index appends it without counting it. Any other
     * index inserts it and counts it in extraItemCount, which onShowMoreRemoved relies on when it
     * removes the row.
     */
    private void addShowMoreItem(int index) {
        if (showMoreItem == null)
            showMoreItem = new ShowMoreItem();
        showMoreItem.setTitle(ResourceUtils.getString(R.string.contact_navorg_show_more));
         if (index < 0) {
            items.add(showMoreItem);
        } else {
            items.add(index, showMoreItem);
            ++extraItemCount;
        }
    }

    /**
     * Fetches the ids for a department, filters them, and selects or deselects them all at once.
     * Both callbacks close the loading dialog first.
     */
    private void selectDeptPersons(String deptId, boolean isChecked) {
        LoadingDialogManager.getInstance().showLoading(this, getString(R.string.contact_please_wait));
        GetPersonIdsByOrgIdOrSubOrgIdsRequest request = new GetPersonIdsByOrgIdOrSubOrgIdsRequest(new Response.ResponseCallback<HashMap<String, SelectedOrg>>() {
            @Override
            protected void onFail(NetworkException error) {
                if (LoadingDialogManager.getInstance().isShowing())
                    LoadingDialogManager.getInstance().dismissLoading();
                ToastUtils.showToast(OrganSearchActivity.this,error.getErrorMessage());
            }

            @Override
            protected void onSuccess(HashMap<String, SelectedOrg> rs) {
                if (LoadingDialogManager.getInstance().isShowing())
                    LoadingDialogManager.getInstance().dismissLoading();
                if (rs == null) {
                    ToastUtils.showToastRes(OrganSearchActivity.this, R.string.group_select_empty);
                    return;
                }
                // 筛选出可选的人员id
                List<String> personIds = new ArrayList<>();
                for (Map.Entry<String, SelectedOrg> ent : rs.entrySet()) {
                    String id = ent.getKey();
                    if (id == null || TextUtils.isEmpty(id)) continue;

                    // The user's own id is left out unless the screen shows the user.
                    if (!isShowMe && Me.get().isCurrentMe(id)) continue;

                    if (disabledIds != null && disabledIds.size() > 0) {
                        if (disabledIds.contains(id))
                            continue;
                    }
                    personIds.add(id);
                }
                if (personIds.size() <= 0) {
                    ToastUtils.showToastRes(OrganSearchActivity.this, R.string.group_select_empty);
                    return;
                }
                // The limit counts the current selection plus the disabled ids. With 1900
                // selected, 50 disabled and 100 new ids, 2050 exceeds 2000, so nothing changes.
                // Deselecting is never blocked.
                int count = (OrganSearchActivity.this.selectedPersons != null ? OrganSearchActivity.this.selectedPersons.size() : 0);
                count += (OrganSearchActivity.this.disabledIds != null ? OrganSearchActivity.this.disabledIds.size() : 0);

                if (isChecked && personIds.size() + count > 2000) {
                    ToastUtils.showToastRes(OrganSearchActivity.this, R.string.dialog_dept_group_148902877830099794_text);
                    return;
                }
                // Department rows always lie after the persons section, so scanning can start at
                // loadedPersonCount. Only the first row with this id is updated.
                for (int i = loadedPersonCount; i < items.size(); i++) {
                    if (items.get(i) instanceof DepartmentItem) {
                        if (TextUtils.equals(deptId, ((DepartmentItem) items.get(i)).getOrgInfo().id)) {
                            ((DepartmentItem) items.get(i)).setChecked(isChecked);
                            SelectedOrgsHelper.setOrgSelected(((DepartmentItem) items.get(i)).getOrgInfo(), isChecked, isShowMe);
                            break;
                        }
                    }
                }
                // The ids are turned into PersonDetail objects through PersonDao before being
                // handed to the bar with the check state.
                List<PersonDetail> persons = PersonDao.getInstance().getPersonsByIds(personIds, false, true);
                if (null != persons && !persons.isEmpty()) {
                    if(selectManager != null){
                        selectManager.selectPersons(persons, isChecked);
                    }
                }
            }
        });
        request.setOrgId(deptId);
        request.setGetSubPerson("1");
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * 内部类，用于广播接收器，finish当前activity
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // finish() here goes through finishWithResult(1), which sets the result again.
            if ("please_finish_yourself".equals(intent.getAction()) && !(OrganSearchActivity.this.isFinishing())) {
                OrganSearchActivity.this.setResult(Activity.RESULT_OK);
                OrganSearchActivity.this.finish();
            }
        }
    };

    /**
     * In choose mode, the bar's selection is stored in PersonSelectionHolder, and resultCode picks
     * the reply: 1 confirms (and flags "unallotPersons" searches), 2 confirms and asks the caller
     * to close too, and anything else cancels. Outside choose mode the result is OK, with
     * "selectGroups" set only when something is selected.
     */
    public void finishWithResult(int resultCode) {
        if (this.isChooseMode) {
            Intent intent = new Intent();
            if (selectManager != null) {
                PersonSelectionHolder.getInstance().setData(selectManager.getSelectedPersons());
            }
            if (resultCode == 1) {
                // 确认关闭界面
                if (TextUtils.equals("unallotPersons", orgId)) {
                    intent.putExtra("unallotPersons", true);
                }
                setResult(Activity.RESULT_OK, intent);  // 结束activity
            } else if (resultCode == 2) {
                // 确认直接关闭整个页面
                intent.putExtra("intent_is_confirm_to_end", true);
                setResult(Activity.RESULT_OK, intent);  // 结束activity
            } else {
                // 取消关闭界面
                setResult(Activity.RESULT_CANCELED, intent);  // 结束activity
            }
        } else {
            if (selectManager != null && !ListUtils.isEmpty(selectManager.getSelectedPersons())) {
                List<PersonDetail> personDetailList = selectManager.getSelectedPersons();
                PersonSelectionHolder.getInstance().setData(personDetailList);
                Intent intent = new Intent();
                intent.putExtra("selectGroups", true);
                setResult(Activity.RESULT_OK, intent);  // 结束activity
            } else {
                setResult(Activity.RESULT_OK);  // 结束activity
            }
        }
        // super.finish() is called directly because the overridden finish() would call back into
        // this method.
        super.finish();
        // Passing zero resources closes the screen without a transition animation.
        OrganSearchActivity.this.overridePendingTransition(0, 0);
    }

    /**
     * 加载更多人员。由初次加载或点击显示更多引起，从viewModel已经获取的数据中，截取需要加载的部分和显示更多条目
     */
    private void loadMorePersons() {
        List<PersonDetail> lst = viewModel.getPersons().getValue();
        if (null == lst || lst.isEmpty()) return;
        // The persons title is added once, before the first batch is shown.
        if (loadedPersonCount == 0) {
            addTitleItem(ResourceUtils.getString(R.string.act_titlebar_btn_commoninvite_colleague_text), 1);
        }
        // A batch covers at most ten fetched entries, starting after everything already shown or
        // skipped, and skipped entries still use up the batch. Example: 25 fetched, 10 shown and 0
        // skipped give maxCount = min(25, 20) = 20, so entries 10 to 19 are used.
        int maxCount = Math.min(lst.size(), loadedPersonCount + skippedPersonCount + 10);
        for (int i = loadedPersonCount + skippedPersonCount; i < maxCount; ++i) {
            PersonDetail p = lst.get(i);
            OrganStructMembersViewItem item = new OrganStructMembersViewItem();
            // The local PersonDao copy is preferred, and the fetched entry is used when that
            // lookup returns null.
            PersonDetail person = PersonDao.getInstance().getPersonById(p.id);
            if (person == null) {
                person = lst.get(i);
            }
            // 不允许显示自己时跳过自己
            if (!isShowMe && Me.get().isCurrentMe(person.id)) {
                ++skippedPersonCount;
                continue;
            }

            if (OrganStructPresenter.isExcludedPerson(person) || fk.PersonFilter.isExcludedPerson(person)) {
                ++skippedPersonCount;
                continue;
            }

            //设置不同状态的圆圈
            if (null != this.selectedPersons && selectedPersons.contains(person)) {
                // Selected takes precedence over disabled. Disabled is matched on wbUserId, with
                // or without the "_ext" suffix.
                item.setSelectCircleType(OrganStructMembersViewItem.SelectCircleType.SELECT);
            } else if (null != disabledIds && (disabledIds.contains(person.wbUserId) || disabledIds.contains(person.wbUserId + "_ext"))) {
                item.setSelectCircleType(OrganStructMembersViewItem.SelectCircleType.DISABLE);
            } else {
                item.setSelectCircleType(OrganStructMembersViewItem.SelectCircleType.UN_SELECT);
            }
            item.setPersonDetail(person);
            // The title and earlier persons fill the first extraItemCount + loadedPersonCount
            // slots, so each person lands just before any show-more and department rows.
            items.add(extraItemCount + loadedPersonCount, item);
            ++loadedPersonCount;

            // 设置有否线条
            item.setShowDivider((i != maxCount - 1));

            // A show-more row follows the batch when fetched entries remain unshown, or when all
            // are used up but the server has more. The two cases exclude each other, and both are
            // tested only after a person who is shown.
            if ((i == maxCount - 1 && lst.size() > loadedPersonCount + skippedPersonCount)
                    || (viewModel.hasMore() && lst.size() == loadedPersonCount + skippedPersonCount)) {
                //添加“显示更多”条目
                addShowMoreItem(loadedPersonCount + extraItemCount);
            }

            // Prefetch: the next page is requested once the shown count equals three fifths of the
            // fetched size, for example 15 of 25 (25 * 3 / 5 in integer division).
            if (viewModel.hasMore() && lst.size() * 3 / 5 == loadedPersonCount) {
                viewModel.loadNextPage();
            }
        }
        refreshAdapter();
    }

    /**
     * Rows are recoloured before every redraw, so the drawn state always follows selectedPersons.
     */
    public void refreshAdapter() {
        refreshSelectionState();  // 更新勾选状态
        if (null != adapter) adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed reply from the structure page (request code 10) is handled. Its
        // selection replaces this screen's selection and the bar's, and the holder is cleared
        // afterwards.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            List<PersonDetail> lst = new ArrayList<>();
            if (PersonSelectionHolder.getInstance().getData() != null)
                lst = (List<PersonDetail>) PersonSelectionHolder.getInstance().getData();
            selectedPersons.clear();
            if (null != lst && lst.size() > 0)
                selectedPersons.addAll(lst);
            PersonSelectionHolder.getInstance().clear();
            selectManager.setSelectedPersons(lst);

            // A confirm-to-end reply closes this screen too, with code 2, which passes the flag on
            // to the caller.
            if (data.getBooleanExtra("intent_is_confirm_to_end", false)) {
                finishWithResult(2);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organ_search);
        // Extras are read first because isChooseMode and isShowMe feed the views. The view model
        // also exists before the search listener can call reloadSearch.
        readIntentExtras();
        initViewModel();
        initViews();
        setupSearchListeners();
        registerFinishReceiver();
        // 进入界面直接弹出输入法
        MainHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The keyboard is requested 350 ms after creation, from a runnable posted on the
                // main handler.
                KeyboardUtils.showKeyboard(OrganSearchActivity.this);
            }
        }, 350);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering is guarded by the flag, and any exception is ignored, so a second
        // unregister does not crash.
        if(isReceiverRegistered) {
            try {
                unregisterReceiver(finishReceiver);
            } catch (Exception ignored) {

            }
        }
        isReceiverRegistered = false;
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen always drops the keyboard if it is showing.
        if (KeyboardUtils.isKeyboardShown(this)) KeyboardUtils.hideKeyboard(this);
    }

    @Override
    public void finish() {
        // Every call to finish(), including the broadcast path, is treated as a confirm with code
        // 1.
        finishWithResult(1);
    }
}
