/*
 * Shows a group's pinned messages in a RecyclerView, with keyword search, paged loading, single
 * and batch unpinning, forwarding and collecting. PinViewModel does the loading and pushes results
 * through LiveData. The observers registered in onCreate copy those results into pinModels and
 * notify PinAdapter. pinModels is one mutable list shared by reference with PinAdapter, CardImpl
 * and AudioMsgListUiImpl, so every change is made in place and then followed by an adapter notify.
 * View properties are lazy findViewById lookups that must not be touched before setContentView,
 * and onCreate ends by requesting the first load, optionally with a message to scroll to.
 */
package com.galvonex.im.pin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import bluetooth.KeyboardObserver
import logging.Logger
import actionsheet.ActionItem
import audio.ChatContract
import chat.message.ChatPresenter
import msglist.AudioMsgListUiImpl
import msglist.CardImpl
import com.melvenix.android.dailog.MessageLongClickMenu
import com.melvenix.android.ui.SwipeBackActivity
import com.dornemex.eas.eclite.model.RecMessageItem
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.yhej.yzj.R
import com.galvonex.im.chat.ui.ChatActivity
import com.galvonex.im.pin.adapter.PinAdapter
import com.galvonex.ui.action.CommActionBottomDialog
import com.galvonex.ui.dialog.CommonDialog
import com.galvonex.ui.titlebar.CommonSearchLayout
import com.galvonex.widget.AlphaTextTextView
import com.galvonex.widget.CommonLoadingBottomView
import com.galvonex.widget.ListDiffCallback
import db.DensityUtils
import db.LoadingDialogManager
import db.ResourceUtils
import androidext.nullIfInvalid
import androidext.setOnShakeClickListener
import im.message.CollectionHelper
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import messages.MsgCheckboxUtils
import filecard.FileLoadView
import filecard.FileOpener
import filecard.MessageView
import ij.KeyboardUtils

class PinActivity : SwipeBackActivity(), MessageView, FileOpener, ChatContract.Listener {
    companion object {
        private val tag = PinActivity::class.java.simpleName

        /**
         * 打开群置顶界面
         * @param activity 入口
         * @param groupId 群组id
         */
        @JvmStatic
        @JvmOverloads
        fun startPage(activity: Activity, groupId: String) {
            // Opens the screen with no message to scroll to, so the locationMsgId extra is null.
            startPageAtMessage(activity, groupId)
        }

        /**
         * 打开群置顶界面
         * @param activity 入口
         * @param groupId 群组id
         * @param locationMsgId 需要定位的消息Id
         */
        @JvmStatic
        @JvmOverloads
        fun startPageAtMessage(activity: Activity, groupId: String, locationMsgId: String? = null) {
            // Both extras are read back here: groupId by the groupId property, and locationMsgId
            // in onCreate, which hands it to the first reload.
            val intent = Intent(activity, PinActivity::class.java)
            intent.putExtra("groupId", groupId)
            intent.putExtra("locationMsgId", locationMsgId)
            activity.startActivity(intent)
        }
    }

    /**
     * Throws NullPointerException on first access if the activity was started without a groupId
     * extra; startPageAtMessage always sets one.
     */
    private val groupId by lazy { intent.getStringExtra("groupId")!! }

    private val pinViewModel: PinViewModel by lazy {
        PinViewModel.obtain(this, groupId)
    }
    private val layoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    /**
     * Shares pinModels and pinAdapter with the activity, so the card updates it makes act on the
     * same rows the activity shows.
     */
    private val commonInteractiveCardImpl: CardImpl by lazy {
        CardImpl(pinModels, pinAdapter)
    }
    private val audioController by lazy {
        ChatPresenter()
    }

    /**
     * Gets the same list, RecyclerView and adapter as the activity; onCreate later gives it a
     * media controller and sets it as the list UI of audioController.
     */
    private val commonAudioMsgListUIImpl by lazy {
        AudioMsgListUiImpl(
            this,
            groupId,
            pinModels,
            recyclerView,
            pinAdapter
        )
    }
    private val recyclerView: RecyclerView by lazy {
        findViewById(R.id.im_act_pin_rv)
    }
    private val tvRemove: AlphaTextTextView by lazy {
        val view = findViewById<AlphaTextTextView>(R.id.im_act_pin_tv_remove)
        // Tapping asks for confirmation showing how many ids the adapter has selected, then
        // removes them in one removePins call; the result comes back later through onPinRemoved as
        // msgIds.
        view.setOnShakeClickListener {
            CommonDialog.Builder(this)
                .setMessage(ResourceUtils.getString(R.string.im_pin_dialog_remove, pinAdapter.getSelectedIds().size)).withNegativeButton()
                .setPositiveListener {
                    pinViewModel.removePins(pinAdapter.getSelectedIds())
                }.show()
        }
        // Logs the four channels of the default text color; for example 0xFF3366CC logs red=51,
        // green=102, blue=204, alpha=255.
        val color = view.textColors.defaultColor
        Logger.e(tag, "defaultColor : red=${(color shr 16) and 0xff},green=${(color shr 8) and 0xff},blue=${color and 0xff},alpha=${(color shr 24) and 0xff}")
        view
    }
    /**
     * Configured on first access, which is the first LiveData delivery, because onCreate never
     * touches it. Pull-to-refresh stays off, and load-more stays off until a page's hasMore turns
     * it on.
     */
    private val twinklingRefreshLayout: TwinklingRefreshLayout by lazy {
        val layout = findViewById<TwinklingRefreshLayout>(R.id.im_act_pin_refresh)
        layout.setBottomView(CommonLoadingBottomView(this))
        layout.setEnableRefresh(false)
        layout.setAutoLoadMore(true)
        layout.setEnableOverScroll(true)
        layout.setOverScrollBottomShow(true)
        layout.setEnableLoadmore(false)
        layout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(layout: TwinklingRefreshLayout?) {
                super.onLoadMore(layout)
                // The last loaded model's msgId is the load-more cursor. With an empty list no
                // request is made.
                pinModels.lastOrNull()?.bizMsgInfo?.msgId?.let {
                    pinViewModel.loadMore(it)
                }
            }
        })
        layout
    }
    /**
     * Initialised in the constructor before any lazy block above can run, so every lazy user sees
     * this same non-null list.
     */
    private val pinModels = mutableListOf<PinModel>()
    private val pinAdapter by lazy {
        PinAdapter(
            this, pinModels,
            pinViewModel.personDetails, pinViewModel.robotModels,
            layoutManager, groupId, audioController, object : PinActionListener {
                // Builds the action sheet for one pinned item. Remove is offered to the pinner
                // (PinStatus.ME) or a group manager, while forward and collect depend on
                // MsgCheckboxUtils checks of the message.
                override fun onPinItemChanged(position: Int, pinModel: PinModel, userName: String) {
                    val actionList = mutableListOf<ActionItem>()
                    if (pinModel.bizMsgInfo.pinStatus == RecMessageItem.PinStatus.ME || pinViewModel.isGroupManager()) {
                        actionList.add(ActionItem(R.string.im_pin_menu_remove, 0))
                    }
                    if (MsgCheckboxUtils.ifCanRelay(pinModel.bizMsgInfo)) {
                        actionList.add(ActionItem(R.string.im_pin_menu_forward, 1))
                    }
                    if (MsgCheckboxUtils.isCanCollection(pinModel.bizMsgInfo)) {
                        actionList.add(ActionItem(R.string.im_pin_menu_like, 2))
                    }
                    CommActionBottomDialog.newInstance().setActions(actionList)
                        .setOnItemClickListener { index, _ ->
                            when (actionList[index].tag) {
                                0 -> pinViewModel.removePin(position, pinModel)
                                1 -> MessageLongClickMenu.forwardMessage(
                                    this@PinActivity,
                                    pinViewModel.group,
                                    pinModel.bizMsgInfo
                                )
                                2 -> CollectionHelper.collectOne(this@PinActivity, pinModel.bizMsgInfo)
                            }
                        }.setTitle(ResourceUtils.getString(R.string.im_pin_menu_title, userName))
                        .setBottomSheetBehaviorState(BottomSheetBehavior.STATE_EXPANDED)
                        .show(supportFragmentManager, CommActionBottomDialog::class.java.simpleName)
                }

                // The value the adapter reports is shown as the count in the remove bar.
                override fun onPinItemRemoved(position: Int) {
                    updateRemoveText(position)
                }
            })
    }


    private val tvTipFirst: TextView by lazy {
        findViewById(R.id.im_act_pin_tip_first)
    }
    private val ivResult: ImageView by lazy {
        findViewById(R.id.im_act_pin_iv)
    }
    private val tvTipSecond: TextView by lazy {
        findViewById(R.id.im_act_pin_tip_second)
    }
    private val groupSearch: Group by lazy {
        findViewById(R.id.im_act_pin_group_search)
    }
    private val commonSearchLayout: CommonSearchLayout by lazy {
        findViewById(R.id.im_act_pin_search)
    }
    /**
     * Tracks the soft keyboard. The remove bar is hidden while the keyboard is up in multi-select
     * mode and shown again afterwards, and the scroll listener reads isKeyboardShown to dismiss
     * the keyboard.
     */
    private val keyboardListener = object : KeyboardObserver.KeyboardListener {
        private var keyboardShown = false

        override fun onKeyboardHidden() {
            keyboardShown = false
            if (pinAdapter.isPinMode()) {
                tvRemove.visibility = View.VISIBLE
            }
        }

        override fun onKeyboardShown(keyboardHeight: Int) {
            keyboardShown = true
            if (pinAdapter.isPinMode()) {
                tvRemove.visibility = View.GONE
            }
        }

        fun isKeyboardShown(): Boolean {
            return keyboardShown
        }

        override fun onNoChange() {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.im_act_pin)
        initTitleBar(this)
        titleBar.setTopTitle(R.string.im_pin_group_title)

        recyclerView.layoutManager = layoutManager
        // A transparent 8dp divider only spaces the items apart.
        recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.transparent)
                .size(DensityUtils.dip2px(8f)).build()
        )

        commonSearchLayout.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            // Non-blank trimmed text starts a search. Otherwise the full list is restored from the
            // view model's cached pinModels, highlighting and the empty-state group are cleared,
            // and the no-pin state appears only if the adapter holds no data.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.trim()?.toString()?.nullIfInvalid()?.let {
                    pinViewModel.search(it)
                } ?: kotlin.run {
                    pinViewModel.search("")
                    pinModels.clear()
                    pinModels.addAll(pinViewModel.pinModels)
                    pinAdapter.filterByKeyword("")
                    groupSearch.visibility = View.GONE
                    pinAdapter.notifyDataSetChanged()
                    reloadIfEmpty()
                }
            }
        })
        recyclerView.adapter = pinAdapter
        // The presenter, the audio list UI and the media controller reference each other; the
        // controller is initialised before it is handed to the list UI.
        audioController.setListUi(commonAudioMsgListUIImpl)
        val chatMediaController = ChatPresenter.ChatMediaController(this, audioController)
        chatMediaController.init()
        commonAudioMsgListUIImpl.setMediaController(chatMediaController)
        // Five streams: full-list pages, search results, removals, group info and the loading
        // flag; each is handled by one method below.
        pinViewModel.pinListData.observe(this, Observer {
            onPinListUpdated(it)
        })
        pinViewModel.searchResultData.observe(this, Observer {
            onPinUpdateEvent(it)
        })
        pinViewModel.pinEventData.observe(this, Observer {
            onPinRemoved(it)
        })
        pinViewModel.groupLiveData.observe(this, Observer {
            onGroupUpdated(it)
        })
        pinViewModel.loadingData.observe(this, Observer {
            onPlayModeChanged(it)
        })

        KeyboardObserver.getInstance().observeActivity(this, keyboardListener)

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Starting a drag while the keyboard is up hides it.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && keyboardListener.isKeyboardShown()) {
                    KeyboardUtils.hideKeyboard(this@PinActivity)
                }
            }
        })

        // Null when opened through startPage; the row index for this message comes back in
        // data.location of the first page.
        val locationMsgId = intent.getStringExtra("locationMsgId")
        pinViewModel.reload(location = locationMsgId)
    }

    override fun onPause() {
        super.onPause()
        // Lets the audio list UI react to the screen leaving the foreground.
        commonAudioMsgListUIImpl.onPause()
    }

    /**
     * Runs after a removal and acts only once the list is empty. If the last result for the
     * current mode, search or full list, had more pages, it requests again; otherwise it shows the
     * matching empty state.
     */
    private fun searchOrReload() {
        if (pinModels.isNullOrEmpty()) {
            val keyWord = commonSearchLayout.getEditText()?.nullIfInvalid()
            if (keyWord != null) {
                val event = pinViewModel.searchResultData.value
                if (event?.hasMore == true) {
                    pinViewModel.search(keyWord)
                } else {
                    showEmptyState(keyWord)
                }
            } else {
                val event = pinViewModel.pinListData.value
                if (event?.hasMore == true) {
                    pinViewModel.reload()
                } else {
                    showEmptyState()
                }
            }
        }
    }

    /**
     * Only shows the no-pin state when the adapter's data is empty; it issues no request.
     */
    private fun reloadIfEmpty() {
        if (pinAdapter.datas.isEmpty()) {
            showEmptyState()
        }
    }

    /**
     * Handles full-list pages. FAIL only stops the load-more spinner and keeps the rows, REFRESH
     * replaces the list, and any other type appends. Keyword highlighting is reset because these
     * pages are unfiltered.
     */
    private fun onPinListUpdated(data: PinData) {
        twinklingRefreshLayout.finishLoadmore()
        if (data.updateType == PinData.UpdateType.FAIL) {
            return
        }
        if (data.updateType == PinData.UpdateType.REFRESH) {
            pinModels.clear()
        }
        pinModels.addAll(data.pinModels)
        pinAdapter.filterByKeyword("")
        pinAdapter.notifyDataSetChanged()
        // Bounds are checked against the incoming page: location 3 with 10 models scrolls to row
        // 3, while -1 or 10 does nothing.
        if (data.location >= 0 && data.location < data.pinModels.size) {
            recyclerView.scrollToPosition(data.location)
        }
        reloadIfEmpty()
        twinklingRefreshLayout.finishLoadmore()

        // hasMore false disables load-more, so reaching the last page triggers no further
        // onLoadMore requests.
        twinklingRefreshLayout.setEnableLoadmore(data.hasMore)
        twinklingRefreshLayout.setAutoLoadMore(data.hasMore)
    }

    /**
     * Handles search results. REFRESH replaces the list and highlights data.keyWord, ADD appends a
     * further page, and FAIL shows the keyword empty state only if nothing is listed.
     */
    private fun onPinUpdateEvent(data: PinData) {
        twinklingRefreshLayout.finishLoadmore()
        when (data.updateType) {
            PinData.UpdateType.REFRESH -> {
                pinModels.clear()
                pinModels.addAll(data.pinModels)
                pinAdapter.filterByKeyword(data.keyWord)
                pinAdapter.notifyDataSetChanged()
                if (pinModels.isNullOrEmpty()) {
                    showEmptyState(data.keyWord)
                } else {
                    groupSearch.visibility = View.GONE
                }
            }
            PinData.UpdateType.ADD -> {
                val start = pinModels.size
                pinModels.addAll(data.pinModels)
                // For example, 20 rows plus 10 new ones gives notifyItemRangeInserted(20, 10),
                // which keeps the existing rows bound.
                pinAdapter.notifyItemRangeInserted(start, data.pinModels.size)

                twinklingRefreshLayout.setAutoLoadMore(data.hasMore)
                twinklingRefreshLayout.setEnableLoadmore(data.hasMore)
            }
            PinData.UpdateType.FAIL -> {
                if (pinModels.isNullOrEmpty()) {
                    showEmptyState(data.keyWord)
                }
            }
            else -> {

            }
        }
    }

    /**
     * Only a group manager gets the multi-select button in the title bar, and its click toggles
     * the mode through updateBottomBar.
     */
    private fun onGroupUpdated(group: com.dornemex.eas.eclite.model.Group) {
        pinAdapter.setGroup(group)
        if (group.isGroupManagerIsMe) {
            titleBar.setLeftBtnStatus(View.VISIBLE)
            titleBar.setRightBtnStatus(View.VISIBLE)
            titleBar.setRightBtnText(R.string.im_pin_multi_deal)
            titleBar.setTopRightClickListener { onTopRightClick(it) }
        }
    }

    /**
     * A true loadingData value shows the shared loading dialog; false dismisses it.
     */
    private fun onPlayModeChanged(start: Boolean) {
        if (start) {
            LoadingDialogManager.getInstance().show(this)
        } else {
            LoadingDialogManager.getInstance().dismiss()
        }
    }

    /**
     * For a single removal, the reported position is trusted only if the row there still equals
     * the model, since earlier removals can shift rows; otherwise it falls back to indexOf. A
     * model found in neither place falls through to the msgIds branch.
     */
    private fun onPinRemoved(data: PinRemoveData) {
        data.pinModel?.let { model ->
            if (data.position >= 0 && data.position < pinModels.size && pinModels[data.position] == model) {
                pinModels.removeAt(data.position)
                pinAdapter.notifyItemRemoved(data.position)
                searchOrReload()
                return
            }
            val index = pinModels.indexOf(model)
            if (index >= 0) {
                pinModels.removeAt(index)
                pinAdapter.notifyItemRemoved(index)
                searchOrReload()
                return
            }
        }

        // For a batch removal, newModels keeps every row whose msgId is not among the removed ids,
        // in the original order.
        data.msgIds?.let { ids ->
            val newModels = mutableListOf<PinModel>()
            pinModels.forEach {
                if (it.bizMsgInfo.msgId !in ids) {
                    newModels.add(it)
                }
            }
            // The diff is computed before pinModels is cleared, because the callback gets the live
            // list as its old side. The dispatch runs after refilling, so the adapter reads the
            // new contents.
            val diffResult =
                DiffUtil.calculateDiff(ListDiffCallback(pinModels, newModels))
            pinModels.clear()
            pinModels.addAll(newModels)
            diffResult.dispatchUpdatesTo(pinAdapter)

            // Flips the adapter's multi-select mode through updateBottomBar before checking
            // whether the list has emptied.
            updateBottomBar()
            searchOrReload()
        }
    }

    /**
     * With a keyword it shows the no-search-results tip and image. Without one it shows the no-pin
     * state and also hides the search bar and the right title button.
     */
    private fun showEmptyState(keyWord: String? = null) {
        groupSearch.visibility = View.VISIBLE
        val word = keyWord?.nullIfInvalid()
        if (word != null) {
            tvTipFirst.setTextColor(ContextCompat.getColor(this, R.color.fc2))
            tvTipFirst.text = ResourceUtils.getString(R.string.im_pin_tip_no_search, word)
            ivResult.setImageResource(R.drawable.search_no_results)
            tvTipSecond.visibility = View.GONE
        } else {
            tvTipFirst.setTextColor(ContextCompat.getColor(this, R.color.fc1))
            tvTipFirst.setText(R.string.im_pin_tip_no_pin)
            tvTipSecond.visibility = View.VISIBLE
            commonSearchLayout.visibility = View.GONE
            ivResult.setImageResource(R.drawable.common_no_result)
            titleBar.setRightBtnStatus(View.GONE)
            titleBar.setLeftBtnStatus(View.VISIBLE)
        }
    }

    /**
     * togglePinMode flips the adapter's mode and returns the new state. True means multi-select:
     * the button reads cancel, the left button hides, and the remove bar appears with its count
     * reset to 0.
     */
    private fun updateBottomBar() {
        if (pinAdapter.togglePinMode()) {
            titleBar.setRightBtnText(R.string.comm_str_cancel)
            titleBar.setLeftBtnStatus(View.GONE)
            tvRemove.visibility = View.VISIBLE
            updateRemoveText()
        } else {
            titleBar.setRightBtnText(R.string.im_pin_multi_deal)
            titleBar.setLeftBtnStatus(View.VISIBLE)
            tvRemove.visibility = View.GONE
        }
    }

    /**
     * A count of 0 greys the bar out and disables it; a count of 3 shows it in the theme color and
     * enables it.
     */
    private fun updateRemoveText(count: Int = 0) {
        tvRemove.text = ResourceUtils.getString(R.string.im_pin_format_remove, count)
        tvRemove.setTextColorResources(if (count == 0) R.color.fc3 else R.color.theme_fc18)
        tvRemove.isEnabled = count != 0
    }

    private fun onTopRightClick(view: View) {
        updateBottomBar()
    }

    override fun openChat(userId: String?) {
        // While the group is not loaded, this falls back to type -1 and a false link-space flag.
        val type = pinViewModel.group?.groupType ?: -1
        val flag = pinViewModel.group?.isLinkSpaceGroup ?: false
        ChatActivity.startUserInfo(this, userId, null, type, flag)
    }

    /**
     * This and the two callbacks below forward to CardImpl, which works on the shared pinModels
     * and pinAdapter.
     */
    override fun updateMessage(msgId: String?, view: FileLoadView?) {
        commonInteractiveCardImpl.updateMessage(msgId, view)
    }

    override fun findMessage(msgId: String?): FileLoadView? {
        return commonInteractiveCardImpl.findMessage(msgId)
    }

    override fun onMessageEvent(msgId: String?, type: Int, state: Int, data: Any?, serverCreateTime: String?) {
        commonInteractiveCardImpl.onMessageEvent(msgId, type, state, data, serverCreateTime)
    }
}
