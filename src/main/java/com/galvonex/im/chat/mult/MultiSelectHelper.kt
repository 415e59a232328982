/*
 * Drives a one-tap "select from here down" control for a chat message list in multi-select mode. A
 * thin horizontal line on screen marks the anchor, which is the first selectable message at or
 * below that line. Tapping the button either selects up to 50 selectable messages from the anchor
 * onward or clears the selection. Scroll callbacks recompute the anchor so the button label always
 * names what the next tap will do. setChatAdapterWrapper must be called before the first show or
 * hide, because the lazy inflation block reads the wrapper.
 */
package com.galvonex.im.chat.mult

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import logging.Logger
import com.dornemex.eas.eclite.model.RecMessageItem
import com.yhej.yzj.R
import com.galvonex.im.chat.adapter.provider.MsgProvider
import com.galvonex.im.chat.view.CusRecyclerView
import db.DensityUtils
import db.ToastUtils
import app.chat.ChatMessageList
import androidext.setOnShakeClickListener
import pb.MsgCheckboxUtils

/**
 *     desc   : 消息多选的一键选择
 */
class MultiSelectHelper(private val activity: Activity) : RecyclerView.OnScrollListener() {

    companion object {
        private val TAG = MultiSelectHelper::class.java.simpleName
        /**
         * Minimum gap in milliseconds between two anchor checks while the list is still scrolling.
         */
        private const val scrollIdleDelay = 500
    }

    /**
     * 锚点,即一键选择线下方第一个可选中的item
     */
    private var anchorItem: RecMessageItem? = null

    /**
     * 是否在监听滚动中
     */
    private var monitoring = false
    private lateinit var chatAdapterWrapper: ChatMessageList
    private lateinit var tvSelectAll: TextView
    private lateinit var lineView: View
    private var lineLaidOut = false
    /**
     * True means the next tap selects (the label reads "select all"); false means the next tap
     * clears the selection.
     */
    private var allSelected = true
    /**
     * Stays true from show until the first tap; while it is true, checkLinePosition returns early
     * and the label is left as it is.
     */
    private var firstRun = true
    /**
     * Time of the last anchor check, used by onScrolled to throttle checks.
     */
    private var lastScrollTime = 0L

    /**
     * 初始化一下所有的内容
     */
    private val selectContainer: ViewGroup by lazy {
        // Runs once, on the first access of selectContainer from show or hide. The ViewStub must
        // be inflated first so that the findViewById calls below can find the views from its
        // layout.
        activity.findViewById<ViewStub>(R.id.fag_xtchat_vs_onekey_select)!!.inflate()
        tvSelectAll =
            activity.findViewById(R.id.im_chat_multi_select_onekey_tv)!!
        lineView =
            activity.findViewById(R.id.im_chat_multi_select_onekey_line)!!
        tvSelectAll.setOnShakeClickListener {
            oneKeySelect()
        }
        // The posted block runs after layout. Reading lineLocation in the log line computes and
        // caches it at that point, once the line view has real coordinates.
        lineView.post {
            lineLaidOut = true
            Logger.e(TAG, "line.post : $lineLocation")
            //如果已经在监听中,那么就重新判断一下位置,防止在线的位置没初始化好,导致误判
            if (monitoring) {
                Logger.e(TAG, "line.post  : 渲染完了，直接更新一下状态")
                checkLinePosition()
            }
        }
        chatRecyclerView.addOnScrollListener(this)
        chatAdapterWrapper.chosenItems.setOnDataChangedListener(
            OnChosenItemsChangedListener(this)
        )
        activity.findViewById<ViewGroup>(R.id.im_chat_multi_select_onekey_container)!!
    }

    /**
     * 一键全选区
     */
    private fun oneKeySelect() {
        if (firstRun) {
            firstRun = false
        }

        if (!allSelected) {
            chatAdapterWrapper.clearSelection()
            setSelectAllState(true)
        } else {
            // Uses the anchor cached by the last check, or computes it now. The first tap after
            // show has no cached anchor, because checks are skipped while firstRun is true.
            val h = anchorItem ?: findFirstItemBelowLine()
            h?.let {
                val index = chatAdapterWrapper.messages.indexOf(it)
                if (index >= 0) {
                    var showToast = false
                    val rlt = mutableListOf<RecMessageItem>()
                    for (i in index until chatAdapterWrapper.messages.size) {
                        val item = chatAdapterWrapper.messages[i]
                        if (MsgCheckboxUtils.showCheckboxInMultiSelMode(item)) {
                            // The size check comes before the add, so exactly 50 items get
                            // selected. The toast appears only when a 51st selectable item exists.
                            // For example, 60 selectable items from the anchor give 50 selected
                            // plus the toast.
                            if (rlt.size == 50) {
                                showToast = true
                                break
                            }
                            rlt += item
                        }
                    }
                    chatAdapterWrapper.replaceAllSelected(rlt)
                    if (showToast) {
                        ToastUtils.show(R.string.chat_multi_select_onekey_over)
                    }
                    // If the anchor is no longer in messages (index is -1), nothing is selected
                    // and the label stays unchanged.
                    setSelectAllState(false)
                }
            }
        }
    }

    private fun findFirstItemBelowLine(): RecMessageItem? {
        val openat = findChildAtLine()
        if (openat != null) {
            val holder = chatRecyclerView.findContainingViewHolder(openat)
            /**
             * 如果是header,直接从0开始
             */
            return if (holder != null) {
                // Adapter positions below headerSize are header rows. For message rows,
                // subtracting headerSize gives the index into messages.
                if (holder.bindingAdapterPosition < chatAdapterWrapper.headerSize) {
                    Logger.e(TAG, "在头部里，直接从0开始找")
                    return findSelectableItem(0)
                }
                var i = holder.bindingAdapterPosition - chatAdapterWrapper.headerSize
                (holder as? MsgProvider.FrameHolder)?.pendingRequestId?.checkIcon?.takeIf {
                    it.visibility == View.VISIBLE
                }?.let { icon ->
                    val iconAbsPosition = IntArray(2)
                    icon.getLocationOnScreen(iconAbsPosition)
                    if (lineLocation.top > iconAbsPosition[1] + icon.height) {
                        Logger.e(TAG, "线在选择框的下面,所以要返回position+1")
                        //线在icon的下面，返回position + 1
                        i += 1
                    } else {
                        //线在icon的上面
                        Logger.e(TAG, "线在选择框上面,直接返回position")
                    }
                } ?: run {
                    i += 1
                }
                // Scans forward from i so that rows without a checkbox are skipped.
                findSelectableItem(i)
            } else {
                Logger.e(TAG, "啥也不是")
                null
            }
        } else {
            Logger.e(TAG, "啥也不是")
            return null
        }
    }

    /**
     * Adds child heights, starting from the bottom of the first child, until the running bottom
     * reaches the line top. It returns the child that straddles the line, or the last child if the
     * line is below them all. For example, with a first bottom of 300, heights of 100 and a line
     * top of 450, it returns child 2.
     */
    private fun findChildAtLine(): View? {
        if (chatRecyclerView.childCount == 0) {
            return null
        }
        var res: View = chatRecyclerView.getChildAt(0)
        //child的底相对于屏幕的位置
        val absViewLocation = IntArray(2)
        res.getLocationOnScreen(absViewLocation)
        var absBottom = absViewLocation[1] + res.height
        if (chatRecyclerView.childCount > 1) {
            for (i in 1 until chatRecyclerView.childCount) {
                if (absBottom < lineLocation.top) {
                    Logger.e(TAG, "遍历到${i} 前，线在item的上面，赋值继续遍历")
                    res = chatRecyclerView.getChildAt(i)
                    absBottom += res.height
                } else {
                    Logger.e(TAG, "遍历到${i} 前，线就已经在item的下面了，不用复制，对应的真正index应该是${i - 1}")
                    break
                }
            }
        }
        return res
    }

    /**
     * Returns the first item at or after fromIndex that shows a checkbox. It returns null when
     * fromIndex is past the end or when no such item exists.
     */
    private fun findSelectableItem(fromIndex: Int): RecMessageItem? {
        if (chatAdapterWrapper.messages.size > fromIndex) {
            for (i in fromIndex until chatAdapterWrapper.messages.size) {
                val tempItem = chatAdapterWrapper.messages[i]
                if (MsgCheckboxUtils.showCheckboxInMultiSelMode(tempItem)) {
                    Logger.e(TAG, "第一个可以选中的为${tempItem.content}")
                    return tempItem
                }
            }
        }
        return null
    }

    /**
     * 检查线条的位置
     */
    internal fun checkLinePosition() {
        if (!lineLaidOut) {
            Logger.e(TAG, "线条都还没渲染完，不知道其具体位置在哪里")
            return
        }
        //还没点过全选和取消全选，就没必要检查
        if (firstRun) {
            Logger.e(TAG, "还没有点击过，不用检查")
            return
        }
        Logger.e(TAG, "$lineLocation 开始检查当前坐标")
        lastScrollTime = System.currentTimeMillis()
        anchorItem = findFirstItemBelowLine()
        chatAdapterWrapper.chosenItems.topMessageItem.let {
            //锚点就是已选中的第一条，点击后是取消全选
            if (it != null && it == anchorItem) {
                setSelectAllState(false)
            } else {
                //点击后是全部选择
                setSelectAllState(true)
            }
        }
    }

    private fun setSelectAllState(all: Boolean) {
        // The text is only set when the state actually changes.
        if (allSelected != all) {
            allSelected = all
            tvSelectAll.setText(
                if (allSelected) R.string.chat_multi_select_onekey_select_all
                else R.string.chat_multi_select_onekey_cancel_select_all
            )
        }
    }

    /**
     * Describes a band one dp tall, centred in the line view, computed once on first access. For
     * example, a view top of 800, a view height of 5 px and 1 dp equal to 3 px give a centreY of
     * 800 + (5 - 3) / 2 = 801 and a bottom of 804.
     */
    private val lineLocation: LineScreenLocation by lazy {
        val absLineLocation = IntArray(2)
        lineView.getLocationOnScreen(absLineLocation)
        val lineHeightIdeal = DensityUtils.dip2px(activity, 1f)
        val centerY = absLineLocation[1] + (lineView.height - lineHeightIdeal) / 2
        LineScreenLocation(centerY, centerY + lineHeightIdeal)
    }

    /**
     * Lazy because chatAdapterWrapper is only assigned after construction.
     */
    private val chatRecyclerView: CusRecyclerView by lazy {
        chatAdapterWrapper.recyclerView
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            Logger.e(TAG, "onScrollStateChanged : SCROLL_STATE_IDLE")
            checkLinePosition()
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        //滚动中距上次检查超过一定时间，也检查一下锚点变动
        if (monitoring && !activity.isFinishing && System.currentTimeMillis() - lastScrollTime >= scrollIdleDelay) {
            Logger.e(TAG, "onScrolled : ")
            checkLinePosition()
        }
    }

    /**
     * 隐藏显示的容器，禁用scroll监听
     */
    fun hide() {
        // Accessing selectContainer here inflates the control if show was never called.
        selectContainer.visibility = View.GONE
        monitoring = false
    }

    /**
     * 显示选择的容器，开启scroll监听
     */
    fun show() {
        // Resets to the initial state so the first tap after show selects from a freshly computed
        // anchor.
        firstRun = true
        anchorItem = null
        setSelectAllState(true)
        monitoring = true
        selectContainer.visibility = View.VISIBLE
    }

    fun setChatAdapterWrapper(chatAdapterWrapper: ChatMessageList) {
        this.chatAdapterWrapper = chatAdapterWrapper
    }

    private data class LineScreenLocation(
            val top: Int, val bottom: Int
    )
}
