package com.galvonex.im.chat.mult

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ChatMessageList
import com.dornemex.eas.eclite.model.RecMessageItem
import com.galvonex.im.chat.adapter.provider.MsgProvider
import com.galvonex.im.chat.view.CusRecyclerView
import com.yhej.yzj.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * One-tap select in multi-select mode: selects the selectable messages from the first one below
 * the line, at most 50 (with a toast when more exist); the next tap clears the selection.
 */
@RunWith(RobolectricTestRunner::class)
class MultiSelectHelperTest {

    @Test
    fun oneTapSelectsFiftyBelowTheLineThenClears() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val stub = ViewStub(activity).apply {
            id = R.id.fag_xtchat_vs_onekey_select
            layoutResource = R.layout.im_chat_multi_select_onekey
        }
        val list = CusRecyclerView(activity).apply {
            id = R.id.recyclerView
            layoutManager = LinearLayoutManager(activity)
        }
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(stub)
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600))
        })
        val messages = ChatMessageList(activity)
        messages.messages += RecMessageItem()
        (1..60).forEach { n -> messages.messages += RecMessageItem().apply { msgId = "m$n" } }
        list.adapter = object : RecyclerView.Adapter<MsgProvider.FrameHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                MsgProvider.FrameHolder(FrameLayout(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100)
                })

            override fun onBindViewHolder(holder: MsgProvider.FrameHolder, position: Int) {}
            override fun getItemCount() = messages.messages.size
        }

        val helper = MultiSelectHelper(activity)
        helper.setChatAdapterWrapper(messages)
        helper.show()
        shadowOf(Looper.getMainLooper()).idle()
        val button = activity.findViewById<TextView>(R.id.im_chat_multi_select_onekey_tv)!!
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.im_chat_multi_select_onekey_container)!!.visibility)

        button.performClick()
        assertEquals((1..50).map { "m$it" }, messages.chosenItems.map { it.msgId })
        assertEquals(activity.getString(R.string.chat_multi_select_onekey_over), ShadowToast.getTextOfLatestToast())
        assertEquals(activity.getString(R.string.chat_multi_select_onekey_cancel_select_all), button.text.toString())

        Thread.sleep(250)
        button.performClick()
        assertEquals(0, messages.chosenItems.size)
        assertEquals(activity.getString(R.string.chat_multi_select_onekey_select_all), button.text.toString())
    }
}
