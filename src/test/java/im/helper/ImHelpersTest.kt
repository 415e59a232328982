package im.helper

import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidext.setStatusBarMargin
import androidext.setStatusBarPaddingIfSupported
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.appbridge.LbsLogBridge
import app.callback2.ResultCallback
import chatitem.ChatItem
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.eas.eclite.model.PersonInfo
import com.dornemex.eas.eclite.model.RecMessageItem
import com.dornemex.eas.eclite.support.net.NetworkExecutor
import com.galvonex.domain.ChatBannerBean
import com.galvonex.im.chat.view.ChatBannerHelper
import com.google.gson.Gson
import com.melvenix.android.dao.ExternalDatabaseHelper
import com.melvenix.android.dao.PersonDao
import com.sun.net.httpserver.HttpServer
import com.tencent.mmkv.MMKV
import com.yhej.yzj.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import screen.ScreenUtils
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * Chat helpers: light-app urls from cloudhub links, message lookup, group fetch-and-cache, external
 * person info refresh rules; the chat banner helper, the location bridge and result routing.
 */
@RunWith(RobolectricTestRunner::class)
class ImHelpersTest {

    private fun link(urlparam: String) =
        Uri.parse("cloudhub://lightapp?urlparam=" + Uri.encode(urlparam))

    @Test
    fun cloudHubUrlGetsTheQueryAppended() {
        val query = linkedMapOf("a" to "1", "b" to "x y")
        assertEquals("page?a=1&b=x y", ChatUtils.buildCloudHubUrl(link("page"), query))
        assertEquals("x=1&a=1&b=x y", ChatUtils.buildCloudHubUrl(link("x=1"), query))
        assertEquals("p?a=1&b=x y", ChatUtils.buildCloudHubUrl(link("p?"), query))
        assertEquals("https://h.example/p?q=2&a=1&b=x%20y",
            ChatUtils.buildCloudHubUrl(link("https://h.example/p?q=2"), query))
    }

    @Test
    fun indexOfMessageFindsTheLastRowOfIt() {
        fun row(id: String) = ChatItem().apply { bizMsgInfo = RecMessageItem().apply { msgId = id } }
        val rows = listOf(row("m1"), row("m2"), row("m1"))
        assertEquals(2, ChatUtils.indexOfMessage(RecMessageItem().apply { msgId = "m1" }, rows))
        assertEquals(-1, ChatUtils.indexOfMessage(RecMessageItem().apply { msgId = "m3" }, rows))
    }

    @Test
    fun groupIsFetchedOnceThenReadLocally() {
        val context = RuntimeEnvironment.getApplication()
        val asked = mutableListOf<String>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/xuntong/ecLite/convers/group/groupInfo.action") { exchange ->
            val body = URLDecoder.decode(exchange.requestBody.readBytes().toString(Charsets.UTF_8), "UTF-8")
            asked += body
            val reply = if (body == "groupId=g1") {
                """{"success":true,"data":{"groupId":"g1","groupType":2,"paticipantIds":["p1","p2"]}}"""
            } else {
                """{"success":true}"""
            }
            val bytes = reply.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        NetworkExecutor.setEndpoint("http://127.0.0.1:" + server.address.port)
        try {
            assertNull(ChatUtils.getGroup(context, "null"))
            val group = ChatUtils.getGroup(context, "g1")!!
            assertEquals(listOf("p1", "p2"), group.paticipantIds)
            assertEquals(listOf("p1", "p2"), ChatUtils.getGroup(context, "g1")!!.paticipantIds)
            assertNull(ChatUtils.getGroup(context, "g-unknown"))
            assertEquals(listOf("groupId=g1", "groupId=g-unknown"), asked)
        } finally {
            NetworkExecutor.setEndpoint(null)
            server.stop(0)
        }
    }

    @Test
    fun externalSenderWithNewerTimeIsMarkedForUpdate() {
        ShadowLog.clear()
        val message = RecMessageItem().apply {
            fromUserId = "u1"
            fromUserXtUpTime = "2024-01-02 10:00:00.123"
            sendTime = "2024-01-03 09:00:00"
        }
        val external = PersonDetail().apply { id = "u1_ext"; updateTime = "2024-01-01 08:00:00" }
        val newer = PersonDetail().apply { id = "u1_ext"; updateTime = "2024-02-01 08:00:00" }
        val colleague = PersonDetail().apply { id = "u1"; updateTime = "" }
        PersonInfoUtils.checkUserInfoUpdate(message, newer)
        PersonInfoUtils.checkUserInfoUpdate(message, colleague)
        PersonInfoUtils.checkUserInfoUpdate(message, external)
        val marked = ShadowLog.getLogs().map { it.msg }.filter { it.contains(",time=") }
        assertEquals(listOf("checkUserInfoUpdate : fromUserId=u1,time=2024-01-03 09:00:00"), marked)
    }

    @Test
    fun localTimesReplaceOnlyOlderServerTimes() {
        fun info(i: String, t: String?) = PersonInfo().apply { id = i; name = i; updateTime = t }
        val persons = PersonInfoUtils.formatPersonDetails(
            listOf(info("a", "2024-01-01"), info("b", "2024-03-01"), info("c", null), info("d", "2024-01-01")),
            mapOf("a" to "2024-02-01", "b" to "2024-02-01", "c" to "2024-02-01")
        )
        assertEquals(listOf("2024-02-01", "2024-03-01", "2024-02-01", "2024-01-01"), persons.map { it.updateTime })
    }

    @Test
    fun externalFlagsAreReadInChunksOfFifty() {
        val db = ExternalDatabaseHelper.getInstance().writableDatabase
        PersonDao.createPersonIndex(db)
        db.execSQL("INSERT INTO PersonCacheItem (personId, wbUserId, teamName, workStatus) VALUES ('q_ext', 'o''k', 'Team O', 'busy')")
        db.execSQL("INSERT INTO PersonCacheItem (personId, wbUserId, teamName) VALUES ('p3_ext', 'id3', 'Team 3')")
        val ids = (0 until 50).map { "id${it}_ext" } + "o'k_ext"
        val flags = PersonInfoUtils.getExtPersonFlagMap(ids)
        assertEquals(setOf("id3", "o'k"), flags.keys)
        assertEquals("Team O", flags["o'k"]!!.teamName)
        assertEquals("busy", flags["o'k"]!!.workStatus)
        assertTrue(PersonInfoUtils.getExtPersonFlagMap(emptyList()).isEmpty())
    }

    @Test
    fun bannerIsRedrawnOnlyWhileThePageIsPaused() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bannerGroup = LinearLayout(activity).apply { id = R.id.chat_banner }
        val list = RecyclerView(activity).apply { id = R.id.recyclerView }
        activity.setContentView(LinearLayout(activity).apply { addView(bannerGroup); addView(list) })
        val banner = Gson().fromJson("""{"title":"Notice","content":"Soon","createTime":"1700000000000"}""",
            ChatBannerBean::class.java)

        val helper = ChatBannerHelper(activity)
        helper.updateBanner(banner, false)
        assertEquals(1, bannerGroup.childCount)
        helper.resume()
        assertEquals(View.INVISIBLE, bannerGroup.visibility)
        helper.updateBanner(null, false)
        assertEquals(1, bannerGroup.childCount)
        helper.pause()
        assertEquals(0, bannerGroup.childCount)
    }

    @Test
    fun statusBarSpaceIsGivenAsMarginOrPadding() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val statusBar = ScreenUtils.getStatusBarHeight(activity)
        val view = View(activity).apply {
            layoutParams = ViewGroup.MarginLayoutParams(10, 10)
            setPadding(5, 5, 5, 5)
        }
        view.setStatusBarMargin()
        assertEquals(statusBar, (view.layoutParams as ViewGroup.MarginLayoutParams).topMargin)
        assertTrue(view.setStatusBarPaddingIfSupported())
        assertEquals(listOf(0, statusBar, 0, 0), listOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom))
    }

    @Test
    fun locationTypeChoiceIsKept() {
        MMKV.initialize(RuntimeEnvironment.getApplication())
        val bridge = LbsLogBridge()
        bridge.saveLocationType(1)
        assertEquals(1, bridge.getLocationType())
    }

    @Test
    fun resultIsRoutedToSuccessOrFailure() {
        val seen = mutableListOf<Any?>()
        val callback = object : ResultCallback<String>() {
            override fun onSuccess() {
                seen += "ok"
            }

            override fun onFailure(routerData: Any?) {
                seen += routerData
            }

            override fun onDone(result: Boolean, data: String?) {
                seen += "done"
            }
        }
        callback.onResult(true, "ignored")
        callback.onResult(false, "why")
        assertEquals(listOf("ok", "why"), seen)
        assertFalse(seen.contains("done"))
    }
}
