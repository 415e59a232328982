package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.melvenix.android.ui.view.TitleBar;
import com.yhej.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The voice text editor shows the recognized text, keeps Send off until the text is edited and
 * returns the edited text.
 */
@RunWith(RobolectricTestRunner.class)
public class FixVoiceMsgScreenTest {

    @Test
    public void editedTextIsReturned() {
        RecMessageItem msg = new RecMessageItem();
        msg.msgId = "m1";
        msg.paramJson = "{\"recognizedText\":\"helo world\"}";
        Intent intent = new Intent().putExtra("msg", msg);
        FixVoiceMsgActivity activity = Robolectric.buildActivity(FixVoiceMsgActivity.class, intent).setup().get();
        EditText edit = activity.findViewById(R.id.mEditText);
        TextView send = ((TitleBar) activity.findViewById(R.id.titlebar)).getSendBtn();
        assertEquals("helo world", edit.getText().toString());
        assertFalse(send.isEnabled());

        edit.setText("hello world");
        assertTrue(send.isEnabled());
        send.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("hello world", result.getStringExtra("content"));
        assertEquals("hello world", ((VoiceMsgEntity) result.getSerializableExtra("msg")).recognizedText);
        assertTrue(activity.isFinishing());
    }
}
