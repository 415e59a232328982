/*
 * Shows the account's devices and lets the user delete them or sign them out. Each device list the
 * ViewModel publishes goes into TrustDevicesAdapter, and taps from the adapter become delete or
 * logout calls on the ViewModel. Every delete or logout is followed by a reload, whether it
 * succeeds or fails, so the list is always refetched from the server and never edited in place.
 * The title bar's right button switches the adapter in and out of edit mode.
 */
package com.galvonex.account.safe

import action.ActionItem
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.ui.SwipeBackActivity
import com.yhej.yzj.R
import com.galvonex.ui.action.CommActionBottomDialog
import com.galvonex.utils.dialog.DialogUtils
import db.ResourceUtils
import db.ToastUtils

class ManageDevicesActivity : SwipeBackActivity() {

    /**
     * Lazy, so the ViewModel is fetched on first use, after the activity exists; ViewModelProvider
     * returns the same instance for this activity across configuration changes.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(ManageDevicesViewModel::class.java) }
    private lateinit var recyclerView: RecyclerView
    private lateinit var trustDevicesAdapter: TrustDevicesAdapter

    override fun setupTitleBar() {
        super.setupTitleBar()

        titleBar.apply {
            setTopTitle(R.string.ext_161)
            setRightBtnText(R.string.edit)
            topRightBtn.setOnClickListener { toggleEditMode() }
        }
    }

    /**
     * The adapter's flag is the source of truth, and the button shows the opposite action; in edit
     * mode it reads done. This needs initView to have assigned the lateinit adapter.
     */
    private fun toggleEditMode() {
        if (trustDevicesAdapter.isEditMode()) {
            titleBar.setRightBtnText(getString(R.string.edit))
            trustDevicesAdapter.setEditMode(false)
        } else {
            titleBar.setRightBtnText(getString(R.string.done))
            trustDevicesAdapter.setEditMode(true)
        }
    }

    /**
     * initView must run before observeDevices, because the observer writes into the adapter that
     * initView creates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_manage_devices)
        initTitleBar(this)
        initView()
        observeDevices()
    }

    /**
     * An untrusted device is deleted at once, with no dialog. A trusted device first needs
     * confirmation, and its wording depends on whether it is online: an online device gets the
     * logout hint and a logout-labelled confirm button. A null device id ends the tap without
     * sending any request.
     */
    private fun handleDeviceTap(entity: UserDeviceEntity) {
        if (!entity.isTrustedDevice) {
            deleteDevice(entity.deviceId?:return)
            return
        }

        val desc = if (entity.isOnline) {
            getString(R.string.device_delete_logout_hint)
        } else {
            getString(R.string.ext_187)
        }

        val cancelStr = ResourceUtils.getString(R.string.btn_dialog_cancel)
        val okStr = if (entity.isOnline) {
            getString(R.string.device_delete_logout)
        } else {
            ResourceUtils.getString(R.string.btn_dialog_ok)
        }
        DialogUtils.showTipsDialog(
            this,
            null, desc,
            cancelStr, null, okStr
        ) {
            deleteDevice(entity.deviceId?:return@showTipsDialog)
        }
    }

    fun initView() {
        recyclerView = findViewById(R.id.rv_devices)
        trustDevicesAdapter = TrustDevicesAdapter(editMode = false, logoutClickListener = {
            showLogoutDialog(it.deviceId ?: "")
        }, onTapDevice = {
            handleDeviceTap(it)
        })
        recyclerView.adapter = trustDevicesAdapter
    }

    /**
     * The observer is registered before the first load, so that load's result reaches the adapter;
     * toList gives the adapter a new list.
     */
    private fun observeDevices() {
        viewModel.getDevices().observe(this) {
            trustDevicesAdapter.setData(it.toList())
        }
        viewModel.loadDevices()
    }

    /**
     * Only success shows a toast here, because on failure the ViewModel's callback already shows
     * the error message.
     */
    private fun deleteDevice(deviceId: String) {
        viewModel.deleteDevice(deviceId) { success ->
            viewModel.loadDevices()
            if (success) {
                ToastUtils.showToast(this, R.string.device_delete_success)
            }
        }
    }

    /**
     * The dialog has a single action item, so the click handler ignores which item was chosen.
     */
    private fun showLogoutDialog(deviceId: String) {
        CommActionBottomDialog.newInstance().setOnItemClickListener { _, _ ->
            viewModel.logoutDevice(deviceId) { success ->
                viewModel.loadDevices()
                if (success) {
                    ToastUtils.showToast(this, R.string.device_logout_success)
                }
            }
        }.setTitle(getString(R.string.device_logout_hint))
            .setActionItems(
                listOf
                    (
                    ActionItem(
                        getString(R.string.feature_setting_logout_text),
                        R.color.fc4,
                        null,
                        0,
                        null
                    )
                )
            ).show(supportFragmentManager, ManageDevicesActivity::class.java.simpleName)
    }
}
