package com.galvonex.contact.extfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.account.login.LoginContact;
import com.yhej.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import testing.OpenEndpoint;

/**
 * An external friend's name card: the profile with its remarks, the QR code, and saving the
 * card's picture to the album.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtFriendNameCardJobsTest {

    private ExtFriendNameCardActivity open(PersonInfo person) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExtFriendNameCardActivity.class)
                .putExtra(ExtFriendNameCardActivity.PERSON_INFO_EXTRA, person);
        return Robolectric.buildActivity(ExtFriendNameCardActivity.class, intent).setup().visible().get();
    }

    private static String text(ExtFriendNameCardActivity activity, int id) {
        TextView view = activity.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void cardShowsProfileBeforeRemarksAndSavesItsPictureOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonInfo person = new PersonInfo();
        person.id = "ext-1";
        person.name = "Li Lei";
        person.defaultPhone = "13900000000";
        android.content.Context context = RuntimeEnvironment.getApplication();
        person.customRemarks = Arrays.asList(
                new LoginContact(context.getString(R.string.contact_name), "Someone else"),
                new LoginContact(context.getString(R.string.contact_company), "Acme"),
                new LoginContact(context.getString(R.string.contact_email), "li@acme.com"));
        ExtFriendNameCardActivity activity = open(person);

        assertEquals("Li Lei", text(activity, R.id.tv_myname));
        assertEquals("Acme", text(activity, R.id.tv_mycompany));
        assertEquals("Email：li@acme.com", text(activity, R.id.tv_myemail));
        assertEquals("Mobile：13900000000", text(activity, R.id.tv_mymobile));
        assertEquals(null, text(activity, R.id.tv_mydept));
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_myqrcode)).getDrawable());

        final String saved = activity.getString(R.string.contact_picture_save_success);
        activity.findViewById(R.id.tv_save_namecard).performClick();
        OpenEndpoint.await(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        final String exists = activity.getString(R.string.contact_picture_exist);
        activity.findViewById(R.id.tv_save_namecard).performClick();
        OpenEndpoint.await(() -> exists.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void personWithoutIdGetsNoQrCodeAndCannotBeSaved() {
        PersonInfo person = new PersonInfo();
        person.name = "No Id";
        ExtFriendNameCardActivity activity = open(person);
        activity.findViewById(R.id.tv_save_namecard).performClick();
        assertEquals(null, ((ImageView) activity.findViewById(R.id.iv_myqrcode)).getDrawable());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
