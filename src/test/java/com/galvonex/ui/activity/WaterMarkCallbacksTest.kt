package com.galvonex.ui.activity

import com.dornemex.eas.eclite.model.Me
import com.galvonex.domain.WaterMarkInfo
import com.galvonex.networksdk.coroutine.JsonObjectBuilder
import com.galvonex.networksdk.coroutine.Result2
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The water-mark reply reaches the waiting coroutine as a Result2 (parsed, parse error, network
 * error); the eid block writes the signed-in user's open_eid into the request body.
 */
@RunWith(RobolectricTestRunner::class)
class WaterMarkCallbacksTest {

    private fun deliver(response: Response<String>): Result2<WaterMarkInfo> = runBlocking {
        suspendCancellableCoroutine { c -> WaterMarkGsonResponseHandler(c).deliver(response) }
    }

    @Test
    fun replyIsParsedIntoWaterMarkInfo() {
        assertTrue(deliver(Response.success("{}")) is Result2.Success)
    }

    @Test
    fun unparsableReplyBecomesParseFail() {
        val result = deliver(Response.success("not json"))
        assertTrue((result as Result2.Fail).exception is ParseException)
    }

    @Test
    fun networkErrorReachesCallerUnchanged() {
        val error = NetworkException("offline")
        val result = deliver(Response.error(error))
        assertSame(error, (result as Result2.Fail).exception)
    }

    @Test
    fun eidBlockWritesOpenEid() {
        Me.get().open_eid = "10109"
        val body = JsonObjectBuilder().run { json { OnClickTest1Eid(this) } }
        assertEquals("10109", body.getString("eid"))
    }
}
