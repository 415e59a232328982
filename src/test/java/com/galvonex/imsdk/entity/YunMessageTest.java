package com.galvonex.imsdk.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.dornemex.eas.eclite.model.MsgQuickExpr;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A message from the IM server is parsed with its extFields, and crosses a Parcel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YunMessageTest {

    private static final String JSON = "{\"msgId\":\"m1\",\"clientMsgId\":\"c1\",\"fromUserId\":\"u1\","
            + "\"nickname\":\"Ann\",\"sendTime\":\"2024-01-01 10:00:00\",\"content\":\"hi\",\"msgLen\":2,"
            + "\"msgType\":2,\"status\":1,\"direction\":1,\"param\":\"{}\",\"extFields\":["
            + "{\"dataKey\":\"quickExpr\",\"data\":[{\"expr\":\"like\",\"personId\":\"p1\"},{\"expr\":\"\",\"personId\":\"p2\"}]},"
            + "{\"dataKey\":\"replyCount\",\"data\":3},"
            + "{\"dataKey\":\"pin\",\"data\":{\"by\":\"p1\"}},"
            + "{\"dataKey\":\"translate\",\"data\":{\"en\":\"hi\"}},"
            + "\"not an object\"]}";

    @Test
    public void parsesExtFields() throws Exception {
        YunMessage msg = YunMessage.parse(new JSONObject(JSON));
        assertEquals("m1", msg.msgId);
        assertEquals(2, msg.msgType);
        assertEquals(1, msg.quickExprs.size());
        assertEquals(new MsgQuickExpr("like", "p1"), msg.quickExprs.get(0));
        assertEquals(3, msg.replyCount);
        assertEquals("{\"by\":\"p1\"}", msg.pinJson);
        // keys with their own fields stay out of the generic map
        assertEquals(1, msg.extFieldsMap.size());
        assertEquals("{\"en\":\"hi\"}", msg.extFieldsMap.get("translate"));
    }

    @Test(expected = JSONException.class)
    public void rejectsMessageWithoutRequiredField() throws Exception {
        JSONObject obj = new JSONObject(JSON);
        obj.remove("msgType");
        YunMessage.parse(obj);
    }

    @Test
    public void crossesParcelWithoutExtFields() throws Exception {
        YunMessage msg = YunMessage.parse(new JSONObject(JSON));
        msg.traceless = true;
        msg.groupId = "g1";
        Parcel parcel = Parcel.obtain();
        msg.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        YunMessage back = YunMessage.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("hi", back.content);
        assertEquals("g1", back.groupId);
        assertTrue(back.traceless);
        assertFalse(back.important);
        assertNull(back.quickExprs);
        assertTrue(back.filePath.isEmpty());
    }
}
