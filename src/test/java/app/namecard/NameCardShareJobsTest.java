package app.namecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.contact.EditMyNameCardActivity;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.SetUserExtProfileRequest;
import com.melvenix.android.data.prefs.UserPrefs;
import com.yhej.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import contact.view.PersonInfoView;
import server.StandInServer;
import testing.OpenEndpoint;

/**
 * The own name card (NameCardSharePresenter) on the stand-in server: short share link, the card
 * read from the server, its QR code, whether others may add the user, and editing the card.
 */
@RunWith(RobolectricTestRunner.class)
public class NameCardShareJobsTest {

    private StandInServer server;
    private FragmentActivity activity;
    private NameCardSharePresenter presenter;
    private PersonInfo shown;
    private String shownPhone;
    private Bitmap avatar;
    private Boolean followed;

    @Before
    public void setUp() throws Exception {
        server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000002", "south-2024");
        Me.get().userId = "u-1002";
        Me.get().name = "Chen Jie";
        activity = Robolectric.setupActivity(FragmentActivity.class);
        presenter = new NameCardSharePresenter(activity);
        presenter.setAdapterListener(new PersonInfoView() {
            @Override
            public void showPersonInfo(PersonInfo data, String phone) {
                shown = data;
                shownPhone = phone;
            }

            @Override
            public void showLoadingDialog() {
            }

            @Override
            public void showAvatar(Bitmap bitmap) {
                avatar = bitmap;
            }

            @Override
            public void setFollowed(boolean status) {
                followed = status;
            }

            @Override
            public void hideLoadingDialog() {
            }
        });
    }

    @After
    public void tearDown() {
        Me.get().userId = null;
        Me.get().name = null;
        OpenEndpoint.signOut();
        server.stop();
    }

    @Test
    public void cardIsSharedByShortLinkAndReadAgainAfterEditing() throws Exception {
        presenter.start();
        // the local card comes first, then the server's
        OpenEndpoint.await(() -> shown != null && "Northwind Works".equals(shown.company_name) && followed != null);
        assertTrue(followed);
        assertEquals(server.getBaseUrl() + "/s/s1?yzjfuntion=profile&id=" + Me.get().getExtId(), presenter.shareUrl);
        assertEquals("", shownPhone);
        assertNotNull(avatar);

        // edit the card: the edit screen saves the office phone and ends with OK
        ActivityController<EditMyNameCardActivity> edit = Robolectric.buildActivity(EditMyNameCardActivity.class).setup();
        ((EditText) edit.get().findViewById(R.id.et_card_office_phone)).setText("0755-1234");
        edit.get().findViewById(R.id.tv_card_save).performClick();
        OpenEndpoint.await(() -> edit.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit.get()).getResultCode());

        presenter.handleActivityResult(1, Activity.RESULT_OK, new Intent());
        OpenEndpoint.await(() -> "0755-1234".equals(shownPhone));
    }

    @Test
    public void cardPictureIsSavedToTheAlbumOnce() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        android.view.View card = new android.view.View(activity);
        card.layout(0, 0, 120, 160);
        presenter.saveQrImage(card);
        final String saved = activity.getString(R.string.contact_picture_save_success);
        OpenEndpoint.await(() -> saved.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        presenter.saveQrImage(card);
        final String exists = activity.getString(R.string.contact_picture_exist);
        OpenEndpoint.await(() -> exists.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void userNobodyMayAddGetsABlurredCodeAndNoSaveItem() throws Exception {
        SetUserExtProfileRequest closed = new SetUserExtProfileRequest(null);
        closed.setCanAdd(false);
        assertTrue(NetManager.getInstance().performRequest(closed).isSuccess());

        presenter.start();
        OpenEndpoint.await(() -> followed != null);
        assertFalse(followed);
        assertFalse(UserPrefs.getUserExtProfile());
        // a result other than OK from the edit screen reloads nothing
        shown = null;
        presenter.handleActivityResult(1, Activity.RESULT_CANCELED, new Intent());
        assertEquals(null, shown);
    }
}
