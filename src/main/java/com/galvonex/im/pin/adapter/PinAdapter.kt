/*
 * Shows pinned chat messages in a RecyclerView through a multi-type adapter. The init block
 * registers each item delegate, and addDelegate wraps chat message delegates in PinItemDelegate.
 * The adapter passes itself to its delegates and acts as their PinAdapter2. Through that interface
 * they read the shared state: selection mode, the set of selected keys, the person and robot maps
 * and the expand status map. Pin changes reported by delegates are passed straight on to the
 * PinActionListener given to the constructor.
 */
package com.galvonex.im.pin.adapter

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import chat.message.ChatPresenter
import com.dornemex.eas.eclite.model.Group
import com.dornemex.eas.eclite.model.PersonDetail
import com.yhej.yzj.R
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.galvonex.im.pin.PinActionListener
import com.galvonex.im.pin.PinModel
import com.galvonex.im.pin.SizeChangeLinearLayout
import com.galvonex.robot.request.bean.RobotCtoModel

/**
 * description: 敲定数据适配器
 */
class PinAdapter(
        private val activity: Activity,
        datas: MutableList<PinModel>,
        private val personMap: MutableMap<String, PersonDetail>,
        private val robotMap: MutableMap<String, RobotCtoModel>,
        layoutManager: LinearLayoutManager,
        groupId: String,
        audioController: ChatPresenter,
        private val onPinDataChangedListener: PinActionListener
) : MultiItemTypeAdapter<PinModel>(activity, datas), im.pinned.PinAdapter2

{

    // True while multi-select mode is on; isPinMode and isMultiSelect both return it.
    private var pinMode: kotlin.Boolean = false;
    // Delegates get this same set through getSelectedIds and change it in place. The LinkedHashSet
    // keeps keys in the order they were added and drops duplicates.
    private val selectedKeys: MutableSet<String> = LinkedHashSet()
    // This single instance is registered as an item delegate in init and also receives
    // filterByKeyword calls.
    private val pinHelper: pinitem.OfflinePhotoStore = pinitem.OfflinePhotoStore(activity, this)

    // Built with a null group; setGroup supplies the group later.
    private val appShareMsgListener = chatmsg.AppShareMsgHelper(activity, null)

    //记录聊天记录中折叠/展开状态
    private val expandStatuses = LinkedHashMap<kotlin.String, SizeChangeLinearLayout.ExpandStatus>()
    private var currentGroup: Group? = null

    init {

        addDelegate(chatitem.BaseOperation2(activity, datas))

        addDelegate(chatitem.LeftVideoDelegate(
                activity, layoutManager,
                R.layout.message_left_video_item
        ))

        // FileOpener, AppSharePinDelegate and PinFooterDelegate are added directly. The delegates
        // passed to addDelegate are wrapped in PinItemDelegate.
        addItemViewDelegate(
                pinitem.FileOpener(
                        activity, this,
                        chatmsg.FileMsgListener(activity, groupId).fileMsgCallBack
                )
        )

        addItemViewDelegate(
                im.pinned.AppSharePinDelegate(
                        activity, this,
                        appShareMsgListener.shareMsgCallBack
                )
        )

        addDelegate(
                chatitem.RecordDelegate(
                        activity,
                        R.layout.im_pin_record,
                        R.id.im_pin_record_crl
                )
        )

        addDelegate(chatitem.PlaceholderDelegate(activity))
        addDelegate(pinHelper)
        addItemViewDelegate(pinitem.PinFooterDelegate(activity, this))
    }

    private fun addDelegate(delegate: chatitem.ChatMsgContainerDelegate) {
        addItemViewDelegate(pinitem.PinItemDelegate(activity, this, delegate))
    }

    fun setGroup(group: Group) {
        currentGroup = group
        // Keeps the app-share listener's group in step with this adapter's group.
        appShareMsgListener.updateGroup(group)
    }


    /**
     * 开启、取消 选择状态
     *
     * @return 切换之后是否处于 选择模式
     */
    fun togglePinMode(): Boolean {
        pinMode = !pinMode
        // Rebinds every row with payload 1, so bound items can update in part for the new mode.
        notifyItemRangeChanged(0, itemCount, 1)
        if (!pinMode) {
            // The set is cleared only when leaving the mode, so the next time the mode is entered
            // the selection starts empty.
            selectedKeys.clear()
        }
        return pinMode
    }


    override fun supportsSelection(): Boolean {
        return true
    }

    fun isPinMode(): Boolean {
        return pinMode
    }

    // The keyword, including null, is passed unchanged to pinHelper.
    fun filterByKeyword(keyword: String?) {
        pinHelper.filter(keyword)
    }

    override fun getPersonDetails(): MutableMap<String, PersonDetail> {
        return personMap
    }


    //PinAdapter2

    override fun onPinItemChanged(i: Int, pinModel: PinModel, userName: String) {
        this.onPinDataChangedListener.onPinItemChanged(i, pinModel, userName)
    }

    override fun onPinItemRemoved(i: Int) {
        onPinDataChangedListener.onPinItemRemoved(i)
    }

    override fun isMultiSelect(): Boolean {
        return pinMode
    }


    override fun getRobotModels(): MutableMap<String, RobotCtoModel> {
        return robotMap
    }

    // Returns the live set rather than a copy, so changes made by delegates show up in the
    // adapter.
    override fun getSelectedIds(): MutableSet<String> {
        return selectedKeys
    }

    // The same map instance is returned on every call, so expand or collapse state survives
    // rebinding while the adapter lives.
    override fun getExpandStatusMap(): MutableMap<String, SizeChangeLinearLayout.ExpandStatus> {
        return expandStatuses
    }

}
