package com.galvonex.im.pin

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.TextView
import app.team.settings.AppPrefs
import com.galvonex.networksdk.coroutine.Result2
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.tencent.mmkv.MMKV
import com.yhej.yzj.R
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Pin list, search and remove replies become coroutine results; the pinned-message box switches
 * between fits / collapsed / expanded by its height; the pin guide shows once.
 */
@RunWith(RobolectricTestRunner::class)
class PinJobsTest {

    @Test
    fun pinListReplyIsParsed() {
        val result = runBlocking {
            suspendCancellableCoroutine<Result2<PinListWrapper>> {
                PinListCallback(it).deliver(Response.success("""{"list":[{},{}],"more":true}"""))
            }
        }
        val data = (result as Result2.Success).data
        assertEquals(2, data.list.size)
        assertTrue(data.more)
    }

    @Test
    fun pinSearchReplyIsParsed() {
        val result = runBlocking {
            suspendCancellableCoroutine<Result2<PinSearchListWrapper>> {
                PinSearchCallback(it).deliver(Response.success("""{"hasMore":true,"list":[{"message":{}},{}]}"""))
            }
        }
        val data = (result as Result2.Success).data
        assertTrue(data.hasMore)
        assertNotNull(data.list[0].message)
        assertNull(data.list[1].message)
    }

    @Test
    fun badReplyFailsWithParseErrorAndNetworkErrorPassesThrough() {
        val bad = runBlocking {
            suspendCancellableCoroutine<Result2<PinListWrapper>> {
                PinListCallback(it).deliver(Response.success("not json"))
            }
        }
        assertTrue((bad as Result2.Fail).exception is ParseException)

        val error = NetworkException("offline")
        val failed = runBlocking {
            suspendCancellableCoroutine<Result2<Void>> {
                RemovePinCallback(it).deliver(Response.error(error))
            }
        }
        assertSame(error, (failed as Result2.Fail).exception)
    }

    @Test
    fun removePinReplySucceeds() {
        val result = runBlocking {
            suspendCancellableCoroutine<Result2<Void>> {
                RemovePinCallback(it).deliver(Response.success("""{"success":true}"""))
            }
        }
        assertTrue(result is Result2.Success)
    }

    @Test
    fun boxStatusFollowsHeightAndToggleTaps() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val box = SizeChangeLinearLayout(activity)
        val toggle = TextView(activity)
        val glow = View(activity)
        box.openTextView = toggle
        box.expandGlowView = glow
        val statuses = mutableListOf<SizeChangeLinearLayout.ExpandStatus>()
        box.onExpandStatusChangedListener = object : SizeChangeLinearLayout.ExpandStatusListener {
            override fun onExpandStatusChanged(layout: SizeChangeLinearLayout, status: SizeChangeLinearLayout.ExpandStatus) {
                statuses += status
            }
        }
        val max = (330 * activity.resources.displayMetrics.density + 0.5f).toInt()

        box.layout(0, 0, 100, max - 1)
        assertEquals(View.GONE, toggle.visibility)
        assertEquals(View.GONE, glow.visibility)

        box.layout(0, 0, 100, max + 50)
        shadowOf(Looper.getMainLooper()).runToEndOfTasks()
        assertEquals(View.VISIBLE, toggle.visibility)
        assertEquals(View.GONE, glow.visibility)
        assertEquals(activity.getString(R.string.im_pin_close), toggle.text.toString())

        toggle.performClick()
        shadowOf(Looper.getMainLooper()).runToEndOfTasks()
        assertEquals(View.VISIBLE, glow.visibility)
        assertEquals(activity.getString(R.string.im_pin_expand), toggle.text.toString())

        box.layout(0, 0, 100, max)
        assertEquals(
            listOf(
                SizeChangeLinearLayout.ExpandStatus.CONTAINS,
                SizeChangeLinearLayout.ExpandStatus.EXPANDED,
                SizeChangeLinearLayout.ExpandStatus.CLOSED
            ), statuses
        )
    }

    @Test
    fun maxHeightComesFromTheLayoutAttribute() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(com.melvenix.client.R.attr.layout_constraintHeight_max, "100dp").build()
        val box = SizeChangeLinearLayout(activity, attrs)
        val toggle = TextView(activity)
        box.openTextView = toggle
        box.layout(0, 0, 100, (100 * activity.resources.displayMetrics.density + 0.5f).toInt())
        assertEquals(View.VISIBLE, toggle.visibility)
        assertEquals(activity.getString(R.string.im_pin_expand), toggle.text.toString())
    }

    @Test
    fun guideInflatesOnceAndIsRemembered() {
        MMKV.initialize(RuntimeEnvironment.getApplication())
        AppPrefs.getInstance().putBoolean("guide_im_pin", false)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = FrameLayout(activity)
        val stub = ViewStub(activity)
        stub.id = R.id.fag_xtchat_vs_pin_guide
        stub.layoutResource = R.layout.im_chat_pin_guide
        root.addView(stub)
        activity.setContentView(root)

        PinGuideHelper(activity).registerIdleHandler()
        shadowOf(Looper.getMainLooper()).idle()

        val guide = activity.findViewById<View>(R.id.im_chat_pin_guide_container)!!
        assertEquals(View.VISIBLE, guide.visibility)
        assertTrue(AppPrefs.getInstance().getBooleanOrDefault("guide_im_pin", false))
        activity.findViewById<View>(R.id.im_chat_pin_guide_know)!!.performClick()
        assertEquals(View.GONE, guide.visibility)

        // Once shown, a later chat screen does not inflate the guide again.
        val next = Robolectric.buildActivity(Activity::class.java).setup().get()
        val nextStub = ViewStub(next)
        nextStub.id = R.id.fag_xtchat_vs_pin_guide
        nextStub.layoutResource = R.layout.im_chat_pin_guide
        next.setContentView(FrameLayout(next).apply { addView(nextStub) })
        PinGuideHelper(next).registerIdleHandler()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(next.findViewById<View>(R.id.fag_xtchat_vs_pin_guide))
        assertNull(next.findViewById<View>(R.id.im_chat_pin_guide_container))
    }
}
