package com.galvonex.ui.activity

import android.os.Looper
import androidx.lifecycle.lifecycleScope
import com.galvonex.domain.WaterMarkInfo
import com.galvonex.networksdk.coroutine.Result2
import com.yhej.yzj.R
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import server.StandInServer
import testing.OpenEndpoint

/**
 * The coroutine debug screen: its buttons post to the watermark endpoint through NetX, and the
 * hand-written request forms (suspendCancellableCoroutine around a StringRequest) get the same
 * answer.
 */
@RunWith(RobolectricTestRunner::class)
class DebugCoroutineJobsTest {

    private lateinit var server: StandInServer

    @Before
    fun signIn() {
        server = OpenEndpoint.standIn()
        OpenEndpoint.signIn("13800000002", "south-2024")
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun logged(prefix: String) = ShadowLog.getLogsForTag("DebugCoroutineActivity").any { it.msg.contains("] : $prefix") }

    @Test
    fun firstButtonLogsTheWatermarkAndTheRawAnswerInOrder() {
        val activity = Robolectric.buildActivity(DebugCoroutineActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.debug_coroutine_test1).performClick()
        OpenEndpoint.await { logged("5") }
        assertTrue(logged("3 com.galvonex.domain.WaterMarkInfo"))
        assertTrue(logged("4 {\"enable\":false}"))
    }

    @Test
    fun handWrittenRequestFormsResumeWithTheWatermark() {
        val activity = Robolectric.buildActivity(DebugCoroutineActivity::class.java).setup().get()
        var first: Result2<WaterMarkInfo>? = null
        activity.lifecycleScope.launch {
            first = activity.onClickTest2Defer1()
            test4Defer3(activity)
        }
        OpenEndpoint.await { logged("4 com.galvonex.domain.WaterMarkInfo") }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(first is Result2.Success)
    }
}
