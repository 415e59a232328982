/*
 * Lets the user pick, create or clear the classification of a group, then finishes with RESULT_OK
 * and the result in the intent. The static starters put the group id, an initial or recommended
 * entity, a classification id or an add-only flag into intent extras. onCreate reads the flags,
 * and init builds the list, with a leading "none" row except in add-only mode, before
 * loadClassifyData fills it from GroupClassifyCache and picks the initial selection. The confirm
 * button either returns the selection directly (selectOnly) or sends a set or delete request,
 * updates the cache and finishes; new names go through validateAndAddClassify to an add request.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.request.AddClassifyRequest;
import com.galvonex.request.DelGroupClassifyRequest;
import com.galvonex.request.SetGroupClassifyRequest;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import adapters.ClassifyAdapter;
import cache.GroupClassifyCache;
import db.ActivityUtils;
import db.BackgroundTasks;
import db.CollectionHelper;
import db.LoadingDialogManager;
import db.ResourceUtils;
import db.StringUtils;
import db.ToastUtils;
import event.ClassifyAddedEvent;
import event.ClassifyChangedEvent;
import app.team.settings.TeamPrefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.functions.Consumer;

/**
 * 群组分类页
 */
public class GroupClassifyActivity extends SwipeBackActivity {

    /**
     * Created in onCreate before init runs, because loadClassifyData posts an UPDATE_CLASSIFY_LIST
     * message to it from its subscribe body.
     */
    private ClassifyHandler classifyHandler;

    private ListView classifyListView;
    private ClassifyAdapter adapter;
    /**
     * Backing list handed to the adapter; rows are added to it in place (none row, cached entries,
     * recommended entry, newly created ones), and the adapter is then told to refresh.
     */
    private List<GroupClassifyEntity> classifyList;
    /**
     * The chosen row; set only by selectClassify and read by the confirm handler and saveClassify,
     * where an empty id means no classification.
     */
    private GroupClassifyEntity selectedEntity;
    /**
     * Classification the group had on entry; confirm stays disabled while the selection has the
     * same id, and saveClassify uses this id as the source of a move or delete.
     */
    private GroupClassifyEntity initClassifyEntity;
    private String groupId;
    /**
     * When true, confirm returns the chosen entity under "classify" without any network request.
     */
    private boolean selectOnly = false;

    /**
     * The entity passed under "tag_classify" becomes the initial entity in loadClassifyData unless
     * a "tag_classifyid" match replaces it.
     */
    public static void startWithClassify(Activity activity, GroupClassifyEntity entity,
                                         String groupId, boolean selectOnly, int requestCode) {
        Intent intent = new Intent(activity, GroupClassifyActivity.class);
        intent.putExtra("tag_classify", entity);
        intent.putExtra("tag_groupid", groupId);
        intent.putExtra("selectOnly", selectOnly);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * selectOnly is false here, so confirming saves the change on the server.
     */
    public static void startEditClassify(Activity activity, GroupClassifyEntity entity,
                                         String groupId, int requestCode) {
        startWithClassify(activity, entity, groupId, false, requestCode);
    }

    /**
     * Passes a recommended classification instead of an initial one; loadClassifyData marks a
     * same-named row with the recommend suffix or, if none exists, appends this entity.
     */
    public static void startWithRecommend(Activity activity, GroupClassifyEntity entity,
                                          String groupId, int requestCode) {
        Intent intent = new Intent(activity, GroupClassifyActivity.class);
        intent.putExtra("tag_groupid", groupId);
        intent.putExtra("tag_extra_classify", entity);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Preselects by id: loadClassifyData scans the cached entries for one whose id equals
     * "tag_classifyid" and uses it as the initial entity when found.
     */
    public static void startWithClassifyId(Activity activity, String classifyId,
                                           String groupId, int requestCode) {
        Intent intent = new Intent(activity, GroupClassifyActivity.class);
        intent.putExtra("tag_classifyid", classifyId);
        intent.putExtra("tag_groupid", groupId);
        activity.startActivityForResult(intent, requestCode);
    }

    //只做添加分类用
    public static void startForOnlyAdd(Activity activity, int requestCode, boolean onlyAdd) {
        // With onlyAdd true, the create dialog opens once the data loads, and tapping a row
        // returns its id instead of selecting it.
        Intent intent = new Intent(activity, GroupClassifyActivity.class);
        intent.putExtra(TAG_ONLY_ADD, onlyAdd);
        activity.startActivityForResult(intent, requestCode);
    }

    //是否只做新增
    private boolean onlyAdd;
    /**
     * Extra key shared by startForOnlyAdd and onCreate, which reads it with a default of false.
     */
    private static final String TAG_ONLY_ADD = "tag_only_add";

    /**
     * 处理从创建群聊或群设置归档列表的跳转过来的数据
     */
    private void loadClassifyData() {
        // groupId is needed later by saveClassify for both the set and the delete request.
        groupId = getIntent().getStringExtra("tag_groupid");
        initClassifyEntity = (GroupClassifyEntity) getIntent().getSerializableExtra("tag_classify");

        // The subscribe body builds the list and the initial entity; the Consumer then applies the
        // recommendation, may open the create dialog and selects the initial entity.
        RxUtils.subscribe(new ObservableOnSubscribe<GroupClassifyEntity>() {
            @Override
            public void subscribe(ObservableEmitter<GroupClassifyEntity> e) throws Exception {
                // The handler was constructed in onCreate, so it refreshes the adapter on that
                // thread's looper.
                Message msg = new Message();
                msg.what = UPDATE_CLASSIFY_LIST;
                classifyHandler.sendMessage(msg);
                //初始化初始不选中项
                if (initClassifyEntity == null) {
                    // With no passed entity, start from an empty-id "nothing" entity, replaced by
                    // the group's cached classification if GroupClassifyCache has one for groupId;
                    // the empty id equals the none row's id, so confirm stays disabled until
                    // another row is picked.
                    GroupClassifyEntity entity = new GroupClassifyEntity();
                    entity.id = "";
                    entity.name = ResourceUtils.getString(R.string.nothing);
                    initClassifyEntity = entity;
                    GroupClassifyEntity dbCloudEntity = GroupClassifyCache.getInstance().getByGroupId(groupId);
                    if (dbCloudEntity != null) {
                        initClassifyEntity = dbCloudEntity;
                    }
                }
                List<GroupClassifyEntity> dbClassifyList = GroupClassifyCache.getInstance().getAll();
                // When the cache returns null, nothing is emitted and the Consumer never runs: no
                // recommendation, no add-only dialog and no selectClassify call, so selectedEntity
                // stays unset.
                if (dbClassifyList == null) {
                    return;
                }
                classifyList.addAll(dbClassifyList);
                // A "tag_classifyid" match overrides both the passed and the cached entity; with
                // no match the earlier initial entity is kept.
                String classifyId = getIntent().getStringExtra("tag_classifyid");
                if (!StringUtils.isNullOrEmpty(classifyId)) {
                    for (GroupClassifyEntity s : dbClassifyList) {
                        if (classifyId.equals(s.id)) {
                            initClassifyEntity = s;
                            break;
                        }
                    }
                }
                e.onNext(initClassifyEntity);
                e.onComplete();
            }
        }, new Consumer<GroupClassifyEntity>() {
            @Override
            public void accept(GroupClassifyEntity groupClassifyEntity) throws Exception {
                final GroupClassifyEntity recommendedClassify = (GroupClassifyEntity) getIntent()
                        .getSerializableExtra("tag_extra_classify");
                if (recommendedClassify != null) {//传入了推荐分类时标记推荐，列表中没有则追加
                    // Each row whose name equals the recommended name counts as a match, but the
                    // suffix is only appended when the initial entity has an empty id; for example
                    // a row "Sales" becomes "Sales(" + the recommend string + ")".
                    boolean isHasThisClassify = false;
                    for (GroupClassifyEntity s : classifyList) {
                        if (s.name.equals(recommendedClassify.name)) {
                            isHasThisClassify = true;
                            if (StringUtils.isNullOrEmpty(initClassifyEntity.id)) {
                                s.name = s.name + String.format("(%s)", ResourceUtils.getString(R.string.recommend));
                            }
                        }
                    }
                    // No match: the passed entity itself gets the same suffix and is appended at
                    // the end of the list.
                    if (!isHasThisClassify) {
                        recommendedClassify.name = recommendedClassify.name + String.format("(%s)", ResourceUtils.getString(R.string.recommend));
                        classifyList.add(recommendedClassify);
                    }

                }
                if (onlyAdd) {//如果是只做添加
                    showCreateClassifyDialog();
                }
                // Runs after the list is complete, so the adapter's selection and the confirm
                // button's state reflect the final initial entity.
                selectClassify(initClassifyEntity);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private static final int UPDATE_CLASSIFY_LIST = 900;

    /**
     * Holds the activity weakly so a queued message does not keep it reachable; a message that
     * arrives after the activity has been collected is dropped.
     */
    private static class ClassifyHandler extends Handler {
        private final WeakReference<GroupClassifyActivity> activityReference;

        ClassifyHandler(GroupClassifyActivity wc) {
            super();
            activityReference = new WeakReference<>(wc);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityReference.get() == null) {
                return;
            }
            if (msg.what == UPDATE_CLASSIFY_LIST) {
                activityReference.get().adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * @param classifyEntity 需要被选中的classify
     */
    private void selectClassify(GroupClassifyEntity classifyEntity) {
        // Updates both the field and the adapter, then decides whether confirm is enabled.
        selectedEntity = classifyEntity;
        adapter.setSelectedEntity(classifyEntity);
        adapter.notifyDataSetChanged();
        //选中项与初始项不同时才可以确认
        if (selectedEntity.id.equals(initClassifyEntity.id)) {
            titleBar.setRightBtnEnable(false);
        } else {
            titleBar.setRightBtnEnable(true);
        }
    }

    private void findViews() {
        classifyListView = (ListView) findViewById(R.id.listview); // listView
    }

    /**
     * Must run after findViews and after onlyAdd is read, since it branches on onlyAdd and
     * attaches the adapter to classifyListView; it ends by starting the data load.
     */
    private void init() {
        titleBar.setRightBtnEnable(false);
        classifyList = new ArrayList<>();
        // The empty-id none row lets the user remove the group from its classification; add-only
        // mode leaves it out and hides the confirm button instead.
        GroupClassifyEntity noneEntity = new GroupClassifyEntity();
        if (!onlyAdd) {
            noneEntity.id = "";
            noneEntity.name = getString(R.string.none);
            classifyList.add(noneEntity);
        } else {
            titleBar.setRightBtnStatus(View.GONE);
            titleBar.setTopTitle(R.string.group_filter_title);
        }
        adapter = new ClassifyAdapter(this, classifyList);
        adapter.setOnlyAdd(onlyAdd);
        adapter.setOnItemClickListener(new ClassifyAdapter.ItemClickListener() {
            @Override
            public void onItemClick(GroupClassifyEntity entity) {
                // In add-only mode a tap returns a classification id rather than selecting it; a
                // null entity is ignored.
                if (onlyAdd) {
                    if (entity == null) {
                        return;
                    }
                    //推荐分类需先创建再返回
                    if (entity.recommend) {
                        // Removes the recommend_classify text from the shown name before
                        // validation; isSelect true makes addClassify finish with the newly
                        // created id.
                        String name = entity.name.replace(getString(R.string.recommend_classify), "");
                        validateAndAddClassify(name, true);
                    } else {
                        finishWithClassifyId(entity);//只做添加，返回
                    }

                } else {
                    selectClassify(entity);
                }
            }
        });

        classifyListView.setAdapter(adapter);

        // The add row is a ListView header rather than an adapter row, so it never becomes a
        // selection and only opens the create dialog.
        View addView = LayoutInflater.from(this).inflate(R.layout.linearlayout_add_group_classify, classifyListView, false);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateClassifyDialog();
            }
        });
        classifyListView.addHeaderView(addView);
        loadClassifyData();
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(getString(R.string.setting_group_classify));
        titleBar.setLeftBtnText(R.string.cancel);
        titleBar.setRightBtnText(R.string.confirm);
        // In selectOnly mode an empty-id selection finishes without a "classify" extra; otherwise
        // the chosen entity is returned. Without selectOnly, saveClassify performs the server
        // change.
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectOnly) {
                    //selectOnly表示只是选择分类，传回选中的分类即可
                    if (StringUtils.isNullOrEmpty(selectedEntity.id)) {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("classify", selectedEntity);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    saveClassify();
                }
            }
        });
    }

    /**
     * Chooses the request by the selected id: a non-empty id moves the group into that
     * classification, an empty one deletes it from the initial classification. Each error callback
     * shows the message and dismisses the loading dialog, and the page stays open.
     */
    private void saveClassify() {
        LoadingDialogManager.getInstance().show(this, R.string.ext_89);
        PureJSONRequest request = null;
        if (!StringUtils.isNullOrEmpty(selectedEntity.id)) {
            //选中了已有分组，移到该分组
            request = new SetGroupClassifyRequest(new Response.ResponseCallback<GroupClassifyEntity>() {

                @Override
                protected void onError(NetworkException error) {
                    ToastUtils.show(GroupClassifyActivity.this, error.getErrorMessage());
                    LoadingDialogManager.getInstance().dismiss();
                }

                @Override
                protected void onSuccess(GroupClassifyEntity groupClassifyEntity) {
                    // The cache move goes from the initial id to the id the server returned.
                    GroupClassifyCache.getInstance().moveGroup(groupId, initClassifyEntity.id, groupClassifyEntity.id);
                    LoadingDialogManager.getInstance().dismiss();
                    // ClassifyChangedEvent is posted only when the target or source id equals
                    // TeamPrefs.getCloudToken, the value finishWithClassifyId updates.
                    if (TextUtils.equals(TeamPrefs.getCloudToken(), groupClassifyEntity.id) ||
                            TextUtils.equals(TeamPrefs.getCloudToken(), initClassifyEntity.id)) {
                        BackgroundTasks.getInstance().post(new ClassifyChangedEvent());
                    }
                    // The server's entity is returned under "tag_change_classify".
                    finishWithResult(groupClassifyEntity);
                }
            }, groupId, selectedEntity.id);
        } else {
            //未选中任何分组时，把群从初始分组中移出
            request = new DelGroupClassifyRequest(new Response.ResponseCallback<GroupClassifyEntity>() {
                @Override
                protected void onError(NetworkException error) {
                    ToastUtils.show(GroupClassifyActivity.this, error.getErrorMessage());
                    LoadingDialogManager.getInstance().dismiss();
                }

                @Override
                protected void onSuccess(GroupClassifyEntity groupClassifyEntity) {
                    // An empty target id records in the cache that the group now has no
                    // classification.
                    GroupClassifyCache.getInstance().moveGroup(groupId, initClassifyEntity.id, "");
                    if (TextUtils.equals(TeamPrefs.getCloudToken(), groupClassifyEntity.id) ||
                            TextUtils.equals(TeamPrefs.getCloudToken(), initClassifyEntity.id)) {
                        BackgroundTasks.getInstance().post(new ClassifyChangedEvent());
                    }
                    LoadingDialogManager.getInstance().dismiss();
                    // A null result leaves the "tag_change_classify" extra out of the returned
                    // intent.
                    finishWithResult(null);
                }
            }, groupId, initClassifyEntity.id);
        }

        NetManager.getInstance().sendRequest(request);
    }

    /**
     * RESULT_OK is set in both cases; only the presence of the extra differs.
     */
    private void finishWithResult(GroupClassifyEntity result) {
        Intent data = new Intent();
        if (null != result) {
            data.putExtra("tag_change_classify", result);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_classify);
        initTitleBar(this);
        // Flags and the handler are set before findViews and init, because init reads onlyAdd and
        // loadClassifyData posts to classifyHandler.
        onlyAdd = getIntent().getBooleanExtra(TAG_ONLY_ADD, false);
        selectOnly = getIntent().getBooleanExtra("selectOnly", false);
        classifyHandler = new ClassifyHandler(this);
        findViews();
        init();
    }

    /**
     * 展示创建分类对话框
     */
    private void showCreateClassifyDialog() {

        // The confirm callback reads the typed name from view.getTag() and hides the keyboard
        // before validating; isSelect false keeps the page open after creation.
        DialogUtils.showInputDialog(this,
                ResourceUtils.getString(R.string.create_classify), null, null,
                ResourceUtils.getString(R.string.cancel), null,
                ResourceUtils.getString(R.string.confirm),
                new MyDialogBase.DialogClickListener() {
                    @Override
                    public void onClick(View view) {
                        String name = (String) view.getTag();
                        ActivityUtils.hideKeyboard(GroupClassifyActivity.this);
                        validateAndAddClassify(name, false);
                    }
                }, false);

    }

    /**
     * Sends the add request only when validateName returns the literal "ok" and no row has the
     * same name; a duplicate takes priority over a validation message. With the limit of 10, a
     * 10-character name passes and an 11-character one gets the max-length message.
     */
    private void validateAndAddClassify(String name, boolean isSelect) {
        String validateName = validateName(name, 10);
        boolean isNameExist = nameExists(name);
        if ("ok".equals(validateName) && !isNameExist) {
            addClassify(name, isSelect);
        } else {
            if (isNameExist) {
                DialogUtils.showAlert(this, null,
                        ResourceUtils.getString(R.string.name_has_exist), ResourceUtils
                                .getString(R.string.btn_dialog_ok), null);
            } else {
                DialogUtils.showAlert(this, null, validateName, ResourceUtils
                        .getString(R.string.btn_dialog_ok), null);
            }
        }
    }

    /**
     * Exact, case-sensitive match against shown names, the none row included, so a recommended row
     * whose name has the recommend suffix does not block the plain name.
     */
    private boolean nameExists(String name) {
        for (GroupClassifyEntity entity : classifyList) {
            if (entity.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 校验名字
     *
     * @return ok表示合法，否则地返回不合法的错误提示
     */
    private String validateName(String name, int maxlength) {
        // Checks in order: empty, then CollectionHelper.isValidName, then length over maxlength.
        // It returns the formatted message of the first failed check, or "ok".
        String validateName = "";
        if (StringUtils.isEmpty(name)) {
            validateName = String.format(
                    ResourceUtils.getString(R.string.string_can_not_empty),
                    ResourceUtils.getString(R.string.classify_name));
        } else if (!CollectionHelper.isValidName(name)) {
            validateName = String
                    .format(ResourceUtils
                                    .getString(R.string.string_can_not_contain_illegal_string),
                            ResourceUtils.getString(R.string.classify_name));
        } else if (name.length() > maxlength) {
            validateName = String.format(
                    ResourceUtils.getString(R.string.max_length_string),
                    maxlength);
        } else {
            validateName = "ok";
        }
        return validateName;
    }

    /**
     * On success the new entity is appended to the list, added to GroupClassifyCache and announced
     * with ClassifyAddedEvent. It is selected unless in add-only mode, and isSelect true finishes
     * with its id. On error the list is left unchanged.
     */
    private void addClassify(final String name, final boolean isSelect) {
        LoadingDialogManager.getInstance().show(this, R.string.ext_89);
        AddClassifyRequest request = new AddClassifyRequest(new Response.ResponseCallback<GroupClassifyEntity>() {
            @Override
            protected void onError(NetworkException error) {
                ToastUtils.show(GroupClassifyActivity.this, error.getErrorMessage());
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            protected void onSuccess(GroupClassifyEntity groupClassifyEntity) {
                LoadingDialogManager.getInstance().dismiss();
                classifyList.add(groupClassifyEntity);
                adapter.notifyDataSetChanged();
                GroupClassifyCache.getInstance().add(groupClassifyEntity);
                BackgroundTasks.getInstance().post(new ClassifyAddedEvent());
                if (!onlyAdd) {
                    //刚创建的分类默认选中（只做添加时不选中）
                    selectClassify(groupClassifyEntity);
                }
                if (isSelect) {
                    finishWithClassifyId(groupClassifyEntity);//只做添加，返回
                }
            }
        }, name);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Besides returning the id under "tag_classifyid", it stores it through
     * TeamPrefs.updateCloudValue; a null entity finishes with RESULT_OK and no extra.
     */
    private void finishWithClassifyId(GroupClassifyEntity groupClassifyEntity) {
        Intent data = new Intent();
        if (null != groupClassifyEntity) {
            TeamPrefs.updateCloudValue(groupClassifyEntity.id);
            data.putExtra("tag_classifyid", groupClassifyEntity.id);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
