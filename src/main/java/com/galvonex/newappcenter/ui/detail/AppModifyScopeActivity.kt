/*
 * Lets a user edit which persons, departments and roles may use an app, then saves that scope.
 * onCreate reads the launch extras; if no AppPermissionEntity came with them, it observes
 * AppScopeViewModel and loads one by appId. Once an entity exists, setupAllowedList binds it to
 * the list view and keeps a copy as the baseline. Each of the three pickers replaces one id list
 * and its matching detail list on permissionEntity, then redraws. The save button sends the entity
 * through savePermission, and leaving is checked against the baseline so unsaved edits need
 * confirming.
 */
package com.galvonex.newappcenter.ui.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import appcenter.R
import com.didi.drouter.annotation.Router
import com.melvenix.android.ui.SwipeBackActivity
import com.dornemex.eas.eclite.model.OrgInfo
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.newappcenter.data.AppPermissionEntity
import com.galvonex.newappcenter.data.CompanyRoleTagInfo
import com.galvonex.newappcenter.data.RoleData
import com.galvonex.newappcenter.ui.detail.scope.AppScopeViewModel
import com.galvonex.newappcenter.view.CustomAllowedListView
import com.galvonex.router.protocol.OrgDetail
import com.galvonex.utils.dialog.DialogUtils
import contact.AppRouter
import db.BackgroundTasks
import db.LoadingDialogManager
import db.PersonSelectionHolder
import db.ResourceUtils
import db.ToastUtils
import event.AppChangedEvent
import router.RouterUtils

@Router(uri = "cloudhub://app/scope")
class AppModifyScopeActivity : SwipeBackActivity() {

    /**
     * Scoped to this activity; it supplies the permission LiveData and the load and save calls.
     */
    private val scopeModel by lazy { ViewModelProvider(this)[AppScopeViewModel::class.java] }

    lateinit var appId: String
    lateinit var appName: String
    /**
     * The entity being edited, changed in place by the pickers; it stays null until the extras or
     * the load supply one, and saveChanges does nothing while it is null.
     */
    var permissionEntity: AppPermissionEntity? = null
        private set
    /**
     * Snapshot taken in setupAllowedList; checkUnsavedChanges compares it to permissionEntity with
     * equals to detect edits.
     */
    private var originalEntity: AppPermissionEntity? = null
    private lateinit var allowedList: CustomAllowedListView
    /**
     * When true, a successful save also posts AppChangedEvent(1).
     */
    var isOpenApp: Boolean = false
        private set

    override fun onBackPressed() {
        // Leaves only when nothing changed; otherwise the confirm dialog decides.
        if (checkUnsavedChanges()) super.onBackPressed()
    }

    private fun checkUnsavedChanges(): Boolean {
        // If they differ, the dialog is shown and false is returned, so this back press is
        // consumed; the dialog's leave action finishes through closeWithoutSaving.
        return if (originalEntity != permissionEntity) {
            DialogUtils.showConfirmDialog(
                this,
                getString(R.string.m_appcenter_scope_change_no_save),
                getString(R.string.m_appcenter_scope_change_no_save_hint),
                getString(R.string.btn_dialog_cancel),
                null,
                getString(R.string.m_appcenter_edit_leave)
            ) { _: View? -> closeWithoutSaving(null) }
            false
        } else true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.m_appcenter_act_app_modify_permissions)
        initTitleBar(this)
        setStatusBarColor(R.color.bg2)

        // Must run before the branch below, because it sets permissionEntity and appId.
        readIntentExtras()

        // An entity passed in skips the load; otherwise the screen waits for the LiveData result.
        if (permissionEntity == null) {
            scopeModel.getPermissionData().observe(this) { data -> onScopeLoaded(data) }
            scopeModel.loadPermission(appId)
        } else {
            setupAllowedList()
        }
    }

    private fun onScopeLoaded(data: AppPermissionEntity?) {
        // The loaded entity becomes the edit target, and setupAllowedList takes the baseline copy
        // from it.
        permissionEntity = data
        setupAllowedList()
    }

    private fun readIntentExtras() {
        // Missing extras leave isOpenApp false, and absent keys give empty strings.
        intent.extras?.let { extras ->
            permissionEntity =
                extras.getSerializable("extra_app_permission_detail") as? AppPermissionEntity
            isOpenApp = extras.getBoolean("extra_app_open_app", false)
            appId = extras.getString("extra_appId", "")
            appName = extras.getString("extra_appName", "")
        }
        // An empty appId closes the screen, but the title is still set on the way out.
        if (appId.isEmpty()) {
            finish()
        }
        titleBar.setTopTitle(appName)
    }

    override fun setupTitleBar() {
        super.setupTitleBar()
        titleBar.setTitleBgColorAndStyle(R.color.bg2, true, true)
        titleBar.setRightBtnText(R.string.m_appcenter_save)
        // The right button saves, and the left button goes through onBackPressed, so the
        // unsaved-change check applies to it too.
        titleBar.setTopRightClickListener(::saveChanges)
        titleBar.setTopLeftClickListener(::onLeftClick)
    }

    private fun saveChanges(v: View?) {
        val entity = permissionEntity ?: return
        LoadingDialogManager.getInstance().showLoading(this, ResourceUtils.getResString(R.string.app_center_1))
        scopeModel.savePermission(
            appId,
            entity,
            isOpenApp
        ) { success: Boolean, errorMsg: String ->
            LoadingDialogManager.getInstance().dismissLoading()
            if (success) {
                if (isOpenApp) {
                    BackgroundTasks.getInstance().post(AppChangedEvent(1))
                }
                setResult(RESULT_OK)
                finish()
            } else {
                ToastUtils.showToast(this, errorMsg)
            }
        }
    }

    private fun closeWithoutSaving(v: View?) {
        finish()
    }

    private fun onLeftClick(v: View?) {
        onBackPressed()
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // 1 is the request code used when picking persons
            if (requestCode == 1) {
                // The picker returns its selection through the shared PersonSelectionHolder, not
                // the intent; it is cleared after reading so the selection is not reused later.
                val contact = PersonSelectionHolder.getInstance().getData() as? List<*>
                if (contact != null) {
                    PersonSelectionHolder.getInstance().clear()
                    val personIds = arrayListOf<String>()
                    val personList = arrayListOf<PersonDetail>()
                    // Items that are not PersonDetail are skipped. The result replaces the
                    // previous people rather than merging, and personIds and personList stay in
                    // the same order.
                    contact.forEach {
                        if (it is PersonDetail) {
                            personIds.add(it.id)
                            personList.add(it)
                        }
                    }
                    permissionEntity!!.personIds = personIds
                    permissionEntity!!.personList = personList
                    allowedList.setData(permissionEntity!!)
                }
            }
        }
    }

    /**
     * 添加人员
     */
    private fun onAddPersonClick(v: View) {
        var personList = permissionEntity?.personIds
        // Passes the current person ids with request code 1, which onActivityResult matches.
        AppRouter.getContactService().pickContacts(this, personList, 1)
    }

    /**
     * 添加部门
     */
    private fun onAddOrgClick(v: View) {
        val bundle = Bundle()
        val list = ArrayList<String>()
        // Existing department ids are sent under the whitelist key only when the entity has any.
        permissionEntity?.orgIds?.let {
            list.addAll(it)
            bundle.putStringArrayList("extra_whitelist_lightapp", list)
        }
        bundle.putBoolean("is_multiple_choice", true)
        RouterUtils.startForResult(this, "cloudhub://department/select", bundle,
            object : RouterUtils.ActivityResultCallback() {
                override fun onResult(resultCode: Int, data: Intent?) {
                    // Each OrgInfo becomes an id plus an OrgDetail with the same id and name; for
                    // example, picking two departments yields two ids and two details, which
                    // replace the old ones.
                    if (data != null) {
                        (data.getSerializableExtra("department_names_list") as? List<*>)?.let { rs ->
                            val orgIds = arrayListOf<String>()
                            val orgsList = arrayListOf<OrgDetail>()
                            rs.forEach {
                                if (it is OrgInfo) {
                                    orgIds.add(it.id)
                                    val detail = OrgDetail().apply {
                                        this.id = it.id
                                        this.name = it.name
                                    }
                                    orgsList.add(detail)
                                }
                            }
                            permissionEntity!!.orgIds = orgIds
                            permissionEntity!!.orgList = orgsList
                            allowedList.setData(permissionEntity!!)
                        }
                    }
                }
            })
    }

    /**
     * 添加角色
     */
    private fun onAddRoleClick(v: View) {
        val list = ArrayList<String>()

        val bundle = Bundle()

        permissionEntity?.roleIds?.let {
            list.addAll(it)
            bundle.putStringArrayList("extra_whitelist_lightapp", list)
        }

        RouterUtils.startForResult(this, "cloudhub://dredgeApp/selectRole", bundle,
            object : RouterUtils.ActivityResultCallback() {
                override fun onResult(resultCode: Int, data: Intent?) {
                    // Only RESULT_OK is accepted. Every RoleData becomes a role id plus a
                    // CompanyRoleTagInfo with the same id and name, and these replace the previous
                    // roles.
                    if (resultCode == RESULT_OK) {
                        (data?.getSerializableExtra("roleDataList") as List<RoleData>?)?.let { rs ->
                            val roleIds = arrayListOf<String>()
                            val roleList = arrayListOf<CompanyRoleTagInfo>()
                            rs.forEach {
                                roleIds.add(it.mRoleId)
                                val roleTag = CompanyRoleTagInfo().apply {
                                    this.roleid = it.mRoleId
                                    this.rolename = it.mRoleName
                                }
                                roleList.add(roleTag)
                            }
                            permissionEntity!!.roleIds = roleIds
                            permissionEntity!!.roleList = roleList
                            allowedList.setData(permissionEntity!!)
                        }
                    }
                }
            })
    }

    /**
     * Runs once an entity exists. It enables edit mode, wires the three add buttons and shows the
     * data.
     */
    private fun setupAllowedList() {
        allowedList = findViewById(R.id.allowed_list)
        allowedList.setEditMode(true)
        allowedList.setAddPersonClickListener { v -> onAddPersonClick(v) }
        allowedList.setAddOrgClickListener { v -> onAddOrgClick(v) }
        allowedList.setAddRoleClickListener { v -> onAddRoleClick(v) }
        allowedList.setData(permissionEntity!!)
        // Taken after setData, so the baseline matches what is displayed. The pickers assign new
        // lists to permissionEntity rather than changing the old ones, so the copy keeps the
        // original values.
        originalEntity = permissionEntity?.copy()
    }

    /**
     * start and startForResult both delegate to launch, so every path starts for result with
     * request code 2177; start uses openApp false and passes no entity.
     */
    companion object Launcher {
        @JvmStatic
        @JvmOverloads
        fun start(activity: Activity, appId: String, appName: String) {
            launch(activity, appId, appName)
        }

        @JvmStatic
        @JvmOverloads
        fun startForResult(
            activity: Activity,
            appId: String,
            appName: String,
            openApp: Boolean
        ) {
            launch(activity, appId, appName, openApp)
        }

        @JvmStatic
        @JvmOverloads
        fun launch(
            activity: Activity,
            appId: String,
            appName: String,
            openApp: Boolean = false,
            entity: AppPermissionEntity? = null
        ) {
            val intent = Intent(activity, AppModifyScopeActivity::class.java)
            intent.putExtra("extra_appId", appId)
            intent.putExtra("extra_appName", appName)
            // A null entity makes the activity load the permission itself.
            intent.putExtra("extra_app_permission_detail", entity)
            intent.putExtra("extra_app_open_app", openApp)
            activity.startActivityForResult(intent, 2177)
        }
    }
}
