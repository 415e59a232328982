/*
 * Holds the state of a group's pinned-message screen and runs the requests behind it. loadPinData
 * first loads the group and its member and nickname maps on the IO dispatcher, then requests a
 * page of pins and maps each message into a PinModel on the Default dispatcher, caching people and
 * robots along the way. search debounces keywords before realSearch asks the server for matches,
 * and loadMore pages whichever of the two is active. removePin and removePins delete pins on the
 * server, trim pinModels and report through pinEventData.
 */
package com.galvonex.im.pin

import android.app.Application
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidext.nullIfInvalid
import androidext.toDefaultUrl
import logging.Logger
import chat.ChatUserInfo
import com.melvenix.android.dao.PersonDao
import com.melvenix.android.dao.RobotDao
import com.melvenix.android.domain.RecMessageWrapper
import com.dornemex.eas.eclite.cache.GroupNicknameStore
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.model.PersonDetail
import com.yhej.yzj.R
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.request.RequestCallback
import com.galvonex.networksdk.coroutine.JsonObjectBuilder
import com.galvonex.networksdk.coroutine.Result2
import com.galvonex.networksdk.coroutine.StringRequest
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.request.Request
import com.galvonex.robot.request.bean.RobotCtoModel
import db.ToastUtils
import im.helper.ChatUtils
import im.helper.MsgSelectionUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

class PinViewModel(application: Application, private val groupId: String) : AndroidViewModel(application) {

    companion object {

        private val TAG = PinViewModel::class.java.simpleName

        /**
         * Returns a PinViewModel for whatever modelClass is requested, through an unchecked cast;
         * obtain uses it only for PinViewModel.
         */
        class PinViewModelFactory(private val application: Application, private val groupId: String)
            : ViewModelProvider.AndroidViewModelFactory(application) {
            override fun <T : ViewModel> create(modelClass: Class<T>): T =

                    PinViewModel(application, groupId) as T
        }

        /**
         * The model is scoped to the activity. If an instance already exists, ViewModelProvider
         * returns it, and the factory and this groupId are not used.
         */
        fun obtain(activity: FragmentActivity, groupId: String): PinViewModel {
            val factory = PinViewModelFactory(activity.application, groupId)
            return ViewModelProvider(activity, factory)[PinViewModel::class.java]
        }
    }

    /**
     * Null until checkAndLoadGroup finds the group; once it is set, no later load replaces it.
     */
    var group: Group? = null
    private var searchJob: Job? = null
    /**
     * Captured on the first search call; later keywords are pushed into it so that they pass
     * through the same debounce.
     */
    private var searchEmitter: ObservableEmitter<String>? = null
    private var searchDisposable: Disposable? = null
    /**
     * Last text given to search. When it is valid, loadMore pages the search; otherwise it pages
     * the pin list.
     */
    private var keyWord: String? = null
    /**
     * These change only after a successful request, so after a failure the next loadMore asks for
     * the same page again.
     */
    private var searchPage = 1
    private var listPage = 1

    /**
     * Caches keyed by user id. Only ensureUserCached fills them, and nothing here removes entries.
     */
    val personDetails: MutableMap<String, PersonDetail> = linkedMapOf()
    val robotModels: MutableMap<String, RobotCtoModel> = linkedMapOf()
    /**
     * Replaced by checkAndLoadGroup and read by getPersonDetail when person details are built.
     */
    private val participantExtFlags = hashMapOf<String, ChatUserInfo>()
    private val nicknames = hashMapOf<String, String>()

    /**
     * Replaced on a refresh, appended on a load-more and trimmed by removals; search results never
     * go in here.
     */
    val pinModels = mutableListOf<PinModel>()
    val pinListData = ThreadMutableLiveData<PinData>()
    val searchResultData = ThreadMutableLiveData<PinData>()
    val groupLiveData = ThreadMutableLiveData<Group>()
    val pinEventData = ThreadMutableLiveData<PinRemoveData>()
    val loadingData = ThreadMutableLiveData<Boolean>()

    /**
     * Synchronized because toPinModel runs on Default dispatcher threads for both list and search
     * mapping, which can overlap. Each id is looked up only while it is missing from the cache. A
     * lookup that returns null stores nothing, so that id is tried again on the next call.
     */
    @Synchronized
    private fun ensureUserCached(ownerID: String?) {
        val userId = ownerID?.nullIfInvalid()
        if (userId != null) {
            if (MsgSelectionUtils.isRobot(userId)) {
                if (robotModels.containsKey(userId).not()) {
                    RobotDao.getRobot(groupId, userId)?.apply {
                        robotModels[userId] = this
                    }
                }
            } else {
                if (personDetails.containsKey(userId).not()) {
                    MsgSelectionUtils.getPersonDetail(userId,
                            participantExtFlags,
                            nicknames,
                            arrayOf(""))?.let {
                        personDetails[userId] = it
                    }
                }
            }
        }
    }

    private fun toPinModel(originalMsgInfo: RecMessageWrapper): PinModel {
        val message = originalMsgInfo.transMsg(true)
        message.direction = 0
        val pinModel = PinModel(message)
        // Details are cached for the sender and, when the message carries pin info, for
        // pinInfo.personId as well.
        ensureUserCached(message.fromUserId)
        message.msgPinInfo?.let { pinInfo ->
            ensureUserCached(pinInfo.personId)
            pinModel.pinInfo = pinInfo
        }
        return pinModel
    }

    /**
     * On success this removes the model, emits its position together with the model and shows a
     * toast. On failure it only ends the loading state.
     */
    fun removePin(position: Int, pinModel: PinModel) {
        loadingData.value = true
        PinManager.deletePin(this.groupId, pinModel.bizMsgInfo.msgId, object : RequestCallback<String>() {
            override fun onSuccess(response: String?) {
                super.onSuccess(response)
                pinModels.remove(pinModel)
                pinEventData.value = PinRemoveData(position, pinModel)
                loadingData.value = false
                ToastUtils.showToast(R.string.im_pin_remove_tip)
            }

            override fun onFail() {
                super.onFail()
                loadingData.value = false
            }
        })
    }

    /**
     * Deletes several pins in one request with action del. For example, with pins A, B and C and
     * idsSet {A, C}, a success leaves only B in pinModels. A failure shows the server error and
     * emits an empty PinRemoveData.
     */
    fun removePins(idsSet: Set<String>) {
        loadingData.value = true
        viewModelScope.launch {
            val url = "/xuntong/ecLite/convers/chg/setPins.action".toDefaultUrl()
            val json = JsonObjectBuilder().post {
                put("groupId", groupId)
                put("action", "del")
                put("msgIds", idsSet)
            }.toString()
            val form = emptyMap<String, String>()
            // Suspends until RemovePinCallback resumes. If the coroutine is cancelled first, for
            // example when viewModelScope ends, the request is cancelled by its id.
            val result = suspendCancellableCoroutine<Result2<Void>> { continuation ->
                val netManager = NetManager.getInstance()
                //1: POST
                val request = StringRequest(Request.POST, url, RemovePinCallback(continuation))
                request.json = json
                request.form = form
                request.header = null
                val requestId = netManager.sendRequest(request)
                //continuation 取消时同时取消请求
                continuation.invokeOnCancellation {
                    Logger.info("continuation OnCancellation... cancel request=$requestId")
                    NetManager.getInstance().cancelRequest(requestId)
                }
            }
            if (result is Result2.Success) {
                ToastUtils.showToast(R.string.im_pin_remove_tip)
                pinModels.removeAll { pinModel -> idsSet.contains(pinModel.bizMsgInfo.msgId) }
                pinEventData.value = PinRemoveData(msgIds = idsSet)
                loadingData.value = false
            }

            if (result is Result2.Fail) {
                ToastUtils.showToastText(result.exception.errorMessage)
                pinEventData.value = PinRemoveData()
                loadingData.value = false
            }
        }
    }

    /**
     * The job is kept in searchJob so that a newer keyword can cancel it. An empty word returns
     * without sending a request or publishing a result.
     */
    private fun realSearch(word: String, page: Int) {
        if (word.isEmpty()) return
        searchJob = viewModelScope.launch {
            val url = "/xuntong/ecLite/convers/v2/text/searchInGroup".toDefaultUrl()
            val json = JsonObjectBuilder().post {
                put("groupId", groupId)
                put("word", word)
                put("page", page)
                // Asks for eight results per page, with the tag pin.
                put("count", 8)
                arrayOf("pin").let {
                    put("tags", it)
                }
            }.toString()
            val form = emptyMap<String, String>()
            val result = suspendCancellableCoroutine<Result2<PinSearchListWrapper>> { continuation ->
                val netManager = NetManager.getInstance()
                //1: POST
                val request = StringRequest(Request.POST, url, PinSearchCallback(continuation))
                request.json = json
                request.form = form
                request.header = null
                val requestId = netManager.sendRequest(request)
                continuation.invokeOnCancellation {
                    Logger.info("continuation OnCancellation... cancel request=$requestId")
                    NetManager.getInstance().cancelRequest(requestId)
                }
            }
            if (result is Result2.Success) {
                // Page 1 replaces the shown results and later pages append to them. For example,
                // after page 1, loadMore requests page 2, and a success records searchPage 2 with
                // type ADD.
                searchPage = page
                val data = mapSearchData(result.data)
                data.keyWord = word
                data.updateType = if (searchPage == 1) PinData.UpdateType.REFRESH else PinData.UpdateType.ADD
                data.hasMore = result.data.hasMore
                searchResultData.value = data
            }
            if (result is Result2.Fail) {
                val data = PinData()
                data.keyWord = word
                data.updateType = PinData.UpdateType.FAIL
                searchResultData.value = data
            }
        }
    }

    /**
     * The msgId passed on decides in loadPinData whether the next page is appended or replaces the
     * list.
     */
    fun loadMore(msgId: String?) {
        val word = keyWord?.nullIfInvalid()
        if (word != null) {
            realSearch(word, searchPage + 1)
        } else {
            loadPinData(msgId, page = listPage + 1)
        }
    }

    //实现防抖动的搜索逻辑
    fun search(keyWord: String) {
        // Cancelling the unfinished job also cancels its pending request through
        // invokeOnCancellation.
        searchJob?.let { if (it.isCompleted.not()) it.cancel() }
        this.keyWord = keyWord
        // The first call creates the Observable and keeps its emitter, and later calls push into
        // that emitter. Because of the 500 ms debounce, typing "a" and then "ab" 200 ms later
        // searches only "ab", from page 1.
        val emitter = searchEmitter
        if (emitter != null) {
            emitter.onNext(keyWord)
        } else {
            searchDisposable = Observable.create<String> {
                searchEmitter = it
                it.onNext(keyWord)
            }.subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                    .debounce(500, TimeUnit.MILLISECONDS).subscribe { word ->
                        realSearch(word, 1)
                    }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The framework cancels viewModelScope coroutines on clear, which also cancels their
        // requests; the debounce subscription has to be disposed here.
        searchDisposable?.dispose()
    }

    /**
     * Does work only while group is null. If no group is found, nothing is stored and the next
     * loadPinData tries again. The maps are filled before group is set.
     */
    private suspend fun checkAndLoadGroup() {
        withContext(Dispatchers.IO) {
            Logger.debug(TAG, "checkAndLoadGroup : ${Thread.currentThread().name}")
            if (group == null) {
                val group = ChatUtils.getGroup(getApplication(), groupId)
                if (group != null) {
                    //成员信息Map
                    PersonDao.getInstance().loadPaticipantExtFlag(group)?.let {
                        participantExtFlags.clear()
                        participantExtFlags.putAll(it)
                    }
                    //群昵称Map
                    GroupNicknameStore.getNicknamesByGroupId(groupId)?.let {
                        nicknames.clear()
                        nicknames.putAll(it)
                    }
                    // The local group shadows the property, so the property is assigned through
                    // the qualified name. postValue is used because this runs on an IO thread.
                    this@PinViewModel.group = group
                    groupLiveData.postValue(group)
                }
            }
        }
    }

    /**
     * The index is -1 when msgId is null or not in this page. For example, with the page [m1, m2,
     * m3] and msgId m2, the index is 1. loadPinData passes its targetMsgId here.
     */
    private suspend fun mapPinData(wrapper: PinListWrapper, msgId: String?): PinData {
        return withContext(Dispatchers.Default) {
            val pinModels = wrapper.list.map { toPinModel(it) }.toMutableList()
            val index = if (msgId != null) {
                pinModels.indexOfFirst { msgId == it.bizMsgInfo.msgId }
            } else {
                -1
            }
            return@withContext PinData(pinModels, index)
        }
    }


    /**
     * Search hits without a message are dropped.
     */
    private suspend fun mapSearchData(wrapper: PinSearchListWrapper): PinData {
        return withContext(Dispatchers.Default) {
            val pinModels = wrapper.list.mapNotNull { pinSearchInfo ->
                pinSearchInfo.message?.let { toPinModel(it) }
            }
            return@withContext PinData(pinModels.toMutableList())
        }

    }

    /**
     * Loads 100 pins per page. A non-empty msgId makes this a load-more that appends with type
     * ADD; otherwise pinModels is cleared and the result is a REFRESH. targetMsgId only sets the
     * reported index.
     */
    fun loadPinData(msgId: String? = null, targetMsgId: String? = null, page: Int = 1) {
        viewModelScope.launch {
            checkAndLoadGroup()
            val url = "/xuntong/ecLite/convers/chg/pinList.action".toDefaultUrl()
            val json = JsonObjectBuilder().post {
                put("groupId", groupId)
                put("count", 100)
                put("page", page)
                msgId.nullIfInvalid()?.let { put("msgId", it) }
            }.toString()
            val form = emptyMap<String, String>()
            val result = suspendCancellableCoroutine<Result2<PinListWrapper>> { continuation ->
                val netManager = NetManager.getInstance()
                //1: POST
                val request = StringRequest(Request.POST, url, PinListCallback(continuation))
                request.json = json
                request.form = form
                request.header = null
                val requestId = netManager.sendRequest(request)
                continuation.invokeOnCancellation {
                    Logger.info("continuation OnCancellation... cancel request=$requestId")
                    NetManager.getInstance().cancelRequest(requestId)
                }
            }
            if (result is Result2.Success) {
                // viewModelScope returns to the main thread after each dispatcher switch, so
                // pinModels and setValue are touched from there.
                listPage = page
                val data = mapPinData(result.data, targetMsgId)
                val isLoadMore = !TextUtils.isEmpty(msgId)
                if (!isLoadMore) pinModels.clear() //如果是刷新，则清空列表
                pinModels.addAll(data.pinModels)
                data.hasMore = result.data.more
                data.updateType = if (isLoadMore) PinData.UpdateType.ADD else PinData.UpdateType.REFRESH
                pinListData.setValue(data)
            }
            if (result is Result2.Fail) {
                pinListData.setValue(PinData(updateType = PinData.UpdateType.FAIL))
            }
        }
    }

    /**
     * Returns false until the group has been loaded.
     */
    fun isGroupManager(): Boolean {
        return group != null && group?.isGroupManagerIsMe == true
    }

    /**
     * Loads the first page again; location is the message whose index the result reports.
     */
    fun reload(location: String? = null) {
        // No msgId is passed, so loadPinData treats this as a refresh of page 1 and clears
        // pinModels.
        loadPinData(targetMsgId = location)
    }
}
