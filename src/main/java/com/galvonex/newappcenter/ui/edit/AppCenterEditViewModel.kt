/*
 * Loads the user's app categories, keeps a baseline of which app IDs are shown and hidden, and
 * sends a new order to the server. loadCategories takes the baseline from the loaded data before
 * publishing it through categories. The screen later checks hasChanges against that baseline and
 * calls snapshotOrder after a successful saveOrder.
 */
package com.galvonex.newappcenter.ui.edit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.AppContext
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.newappcenter.data.AppSortedEntity
import com.galvonex.newappcenter.request.SaveUserOrderRequest
import com.galvonex.newappcenter.request.UserSettingAppsRequest
import db.ToastUtils

class AppCenterEditViewModel : ViewModel() {

	private val appCategories = MutableLiveData<List<AppSortedEntity>>()
	val categories: LiveData<List<AppSortedEntity>>
		get() = appCategories

	/**
	 * Baseline IDs in traversal order: categories in list order, then the apps within each
	 * category.
	 */
	private var shownAppIds = ArrayList<String>()
	private var hiddenAppIds = ArrayList<String>()

	fun snapshotOrder(appCategoryList: List<AppSortedEntity>) {
		// New lists are assigned rather than appended to, so the baseline reflects only this
		// call's data.
		shownAppIds = ArrayList()
		hiddenAppIds = ArrayList()
		appCategoryList.forEach {category ->
			category.apps.forEach { app ->
				if (app.hidden) {
					hiddenAppIds.add(app.appId)
				}
				else {
					shownAppIds.add(app.appId)
				}
			}
		}
	}

	fun hasChanges(newAppCategoryList: List<AppSortedEntity>): Boolean {
		val newShownAppIds = ArrayList<String>()
		val newHiddenAppIds = ArrayList<String>()
		newAppCategoryList.forEach { category ->
			category.apps.forEach { app ->
				if (app.hidden) {
					newHiddenAppIds.add(app.appId)
				}
				else {
					newShownAppIds.add(app.appId)
				}
			}
		}
		//检查显示分组，隐藏分组的data中是否有变更
		if (shownAppIds == newShownAppIds && hiddenAppIds == newHiddenAppIds) {
			return false
		}
		return true
	}

	fun loadCategories() {
		val request = UserSettingAppsRequest(object : Response.ResponseCallback<List<AppSortedEntity>>() {
			override fun onFail(exception: NetworkException) {
				// Null still notifies the observer, which lets the screen close its loading
				// dialog.
				appCategories.value = null
				ToastUtils.showToast(AppContext.get(), exception.errorMessage)
			}

			override fun onSuccess(categoryList: List<AppSortedEntity>) {
				// The snapshot is taken first, so the baseline already matches when the observer
				// fills the list.
				snapshotOrder(categoryList)
				appCategories.value = categoryList
			}

		})
		NetManager.getInstance().sendRequest(request)
	}

	fun saveOrder(appCategoryList: List<AppSortedEntity>, onSaveSuccessListener: (Boolean) -> Unit) {
		val request = SaveUserOrderRequest(object : Response.ResponseCallback<Void>() {
			override fun onFail(exception: NetworkException) {
				onSaveSuccessListener(false)
				ToastUtils.showToast(AppContext.get(), exception.errorMessage)
			}

			override fun onSuccess(response: Void?) {
				onSaveSuccessListener(true)
			}

		})
		request.setOrderData(appCategoryList)
		NetManager.getInstance().sendRequest(request)
	}
}
