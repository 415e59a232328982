/*
 * Shows an editable list of app categories and saves the user's chosen order and visibility.
 * onCreate builds the list, shows a loading dialog and asks the view model to load, and the
 * observed categories fill the adapter and close the dialog. Saving sends the adapter's current
 * data, then re-baselines the view model so that a later back press sees no changes. Back presses
 * ask the view model whether the adapter data differs from the baseline and, if it does, show a
 * confirm dialog instead of leaving.
 */
package com.galvonex.newappcenter.ui.edit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appcenter.R
import app.AppContext
import com.melvenix.android.ui.SwipeBackActivity
import com.galvonex.newappcenter.adapter.AppCategoryAdapter
import com.galvonex.newappcenter.data.AppSortedEntity
import com.galvonex.newappcenter.util.AppCenterUpdateManager
import com.galvonex.utils.dialog.DialogUtils
import db.LoadingDialogManager
import db.ToastUtils
import app.team.settings.PrefsManager

class AppCenterEditActivity : SwipeBackActivity() {

	companion object Launcher {
		fun start(activity: Activity) {
			val intent = Intent(activity, AppCenterEditActivity::class.java)
			activity.startActivity(intent)
		}
	}

	/**
	 * Created on first use through ViewModelProvider, so the same instance is kept across
	 * configuration changes.
	 */
	private val viewModel: AppCenterEditViewModel by lazy {
		ViewModelProvider(this).get(AppCenterEditViewModel::class.java)
	}

	private lateinit var recyclerView: RecyclerView
	private lateinit var appCategoryAdapter: AppCategoryAdapter

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.m_appcenter_act_appcenter_edit)
		initTitleBar(this)
		setStatusBarColor(R.color.bg2)
		initRecyclerView()
		observeViewModel()
		// The dialog is dismissed in onCategoriesChanged, which also runs when loading fails and
		// the view model posts null.
		LoadingDialogManager.getInstance().showLoading(this)
		viewModel.loadCategories()
	}

	private fun observeViewModel() {
		viewModel.categories.observe(this) {
			onCategoriesChanged(it)
		}
	}

	private fun onCategoriesChanged(categoryList: List<AppSortedEntity>?) {
		LoadingDialogManager.getInstance().dismissLoading()
		// Null marks a failed load, and the list keeps its current rows.
		if (categoryList != null) {
			appCategoryAdapter.setNewData(categoryList)
		}
	}

	fun initRecyclerView() {
		recyclerView = findViewById(R.id.rv_app_list)
		recyclerView.setItemViewCacheSize(12)
		appCategoryAdapter = AppCategoryAdapter(true)
		// Overridden so that items created without their own params fill the width and wrap their
		// height.
		recyclerView.layoutManager = object : LinearLayoutManager(this) {
			override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
				return RecyclerView.LayoutParams(
					RecyclerView.LayoutParams.MATCH_PARENT,
					RecyclerView.LayoutParams.WRAP_CONTENT
				)
			}
		}
		recyclerView.adapter = appCategoryAdapter
		val hintView =
			LayoutInflater.from(this).inflate(R.layout.m_appcenter_layout_edit_hint, null)
		appCategoryAdapter.addHeaderView(hintView)
		recyclerView.isFocusableInTouchMode = false
	}

	override fun setupTitleBar() {
		super.setupTitleBar()
		titleBar.setTitleBgColorAndStyle(R.color.bg2, true, true)
		titleBar.setTopTitle(R.string.m_appcenter_custom)
		titleBar.setRightBtnText(R.string.m_appcenter_save)
		titleBar.setTopRightClickListener { onSaveClick(it) }
		titleBar.setTopLeftClickListener { onBackClick(it) }
	}

	private fun onBackClick(view: View) {
		onBackPressed()
	}

	private fun onCancelClick(view: View) {
		//直接返回，不保存
		finish()
	}

	private fun onSaveClick(view: View) {
		LoadingDialogManager.getInstance().showLoading(this, "")
		// On failure only the dialog closes, because the view model shows the error toast and the
		// screen stays open.
		viewModel.saveOrder(appCategoryAdapter.getData() as List<AppSortedEntity>) { isSuccess ->
			LoadingDialogManager.getInstance().dismissLoading()
			if (!isSuccess) {
				return@saveOrder
			}
			AppCenterUpdateManager.refreshApps()
			// Resetting the baseline to the saved data makes hasChanges false, so a later back
			// press leaves without the unsaved-changes dialog.
			viewModel.snapshotOrder(appCategoryAdapter.getData() as List<AppSortedEntity>)
			//提示保存成功给用户
			if (PrefsManager.getInstance().getBoolean("edit_dont_remind")) {
				ToastUtils.showToast(AppContext.get(), getString(R.string.m_appcenter_edit_save_success_title))
				finish()
			}
			else {
				DialogUtils.showTwoButtonDialog(
					this,
					getString(R.string.m_appcenter_edit_save_success_title),
					getString(R.string.m_appcenter_edit_save_success_content),
					getString(R.string.m_appcenter_dont_remind),
					{
						PrefsManager.getInstance().putBoolean("edit_dont_remind", true)
						finish()
					},
					getString(R.string.m_appcenter_i_know),
					{
						finish()
					}
				)
			}
		}
	}

	override fun onBackPressed() {
		// The default back handling runs only when nothing changed; otherwise the dialog decides.
		if (checkUnsavedChanges()) {
			super.onBackPressed()
		}
	}

	/**
	 * Returns true when leaving is allowed. On changed data it shows a dialog and returns false:
	 * cancel does nothing, and leave finishes without saving.
	 */
	private fun checkUnsavedChanges(): Boolean {
		val hasChanges = viewModel.hasChanges(appCategoryAdapter.getData() as List<AppSortedEntity>)
		if (hasChanges) {
			DialogUtils.showTwoButtonDialog(
				this,
				getString(R.string.m_appcenter_edit_not_saved),
				getString(R.string.m_appcenter_edit_not_saved_content),
				getString(R.string.btn_dialog_cancel),
				null,
				getString(R.string.m_appcenter_edit_leave),
				{
					onCancelClick(it)
				}
			)
			return false
		}
		else {
			return true
		}
	}

}
