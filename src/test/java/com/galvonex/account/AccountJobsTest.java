package com.galvonex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.OpenEndpoint.await;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.account.login.activity.ModifyPwdActivity;
import com.galvonex.account.login.activity.SetNameAndPhotoActivity;
import com.galvonex.account.login.activity.ShowIndustryAndTypesActivity;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.PasswordLoginRequest;
import com.galvonex.account.login.view.VerifyByPictureCodeDialog;
import com.galvonex.account.logout.AccountDeleteActivity;
import com.galvonex.account.logout.MobileVerifyActivity;
import com.melvenix.android.ui.activity.AccountAndSafeActivity;
import com.melvenix.android.ui.activity.AccountCancellationActivity;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.ui.activity.MobileBindReplacePhoneActivity;
import com.galvonex.account.safe.ManageDevicesActivity;
import com.galvonex.account.safe.TrustDevicesAdapter;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.domain.IndustryBean;
import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.data.prefs.UserPrefs;
import com.yhej.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URI;

import openaccess.OpenAccessUrls;

import app.team.settings.AppPrefs;
import db.LoadingDialogManager;
import router.RouterUtils;
import server.StandInServer;
import testing.OpenEndpoint;

/**
 * The account screens (password, devices, name, company form, account deletion) against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private static final String PHONE = "13800000002";
    private static final String PASSWORD = "south-2024";

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = OpenEndpoint.standIn();
        // OpenAccessUrls builds its URLs once a run: later servers take the port they name
        int port = URI.create(OpenAccessUrls.INSTANCE.getSendSmsCodeUrl()).getPort();
        if (port != server.getPort()) {
            server.stop();
            server = new StandInServer(new File("stubs/server/users.json")).start(port);
            OpenEndpoint.pointAt(server.getBaseUrl());
        }
    }

    @After
    public void tearDown() {
        // a loading dialog left up (account deletion waits for the sign-out) goes with its test
        LoadingDialogManager.getInstance().dismiss();
        // process-wide state the sign-in and the code requests fill: the next test starts without it
        AppPrefs.setLoggedIn(false);
        ReflectionHelpers.setStaticField(com.galvonex.utils.UserSession.class, "instance", null);
        server.stop();
    }

    private static Response<BaseLoginRequest.LoginResult> login(String account, String password) {
        return NetManager.getInstance().performRequest(new PasswordLoginRequest(account, password, null));
    }

    /** Signs in on the sign-in screen; the account's phone becomes the bound one. */
    private void signIn() throws Exception {
        signIn(PHONE, PASSWORD);
    }

    private void signIn(String account, String password) throws Exception {
        await(OpenEndpoint.submitSignIn(account, password)::isFinishing);
        shadowOf(app).clearNextStartedActivities();
    }

    private static TextView withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void newPasswordSetByCodeIsTheOneTheNextSignInTakes() throws Exception {
        signIn();
        ModifyPwdActivity activity = Robolectric.buildActivity(ModifyPwdActivity.class,
                new Intent(app, ModifyPwdActivity.class)).setup().get();
        activity.findViewById(R.id.reg_phone_number_txt).performClick();
        await(() -> server.smsCodeText(PHONE) != null);

        ((EditText) activity.findViewById(R.id.pwd_et_component)).setText("west-2025");
        ((EditText) activity.findViewById(R.id.et_code)).setText(server.smsCodeText(PHONE));
        activity.findViewById(R.id.btn_next).performClick();
        await(activity::isFinishing);

        assertFalse(login(PHONE, PASSWORD).isSuccess());
        assertTrue(login(PHONE, "west-2025").isSuccess());
    }

    @Test
    public void newPasswordFieldHidesWhatIsTyped() {
        ModifyPwdActivity activity = Robolectric.buildActivity(ModifyPwdActivity.class,
                new Intent(app, ModifyPwdActivity.class)).setup().get();
        EditText field = activity.findViewById(R.id.pwd_et_component);
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void deletingAnotherDeviceEndsItsSessionAndLeavesThisOne() throws Exception {
        signIn();
        String own = "device-" + UserPrefs.getToken().substring(0, 8);
        BaseLoginRequest.LoginResult other = login(PHONE, PASSWORD).getResult();
        ManageDevicesActivity activity = Robolectric.buildActivity(ManageDevicesActivity.class,
                new Intent(app, ManageDevicesActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_devices);
        TrustDevicesAdapter adapter = (TrustDevicesAdapter) list.getAdapter();
        await(() -> adapter.getItemCount() == 2);

        // edit mode, then delete the row that is not this device
        withText(activity.getWindow().getDecorView(), activity.getString(R.string.edit)).performClick();
        TrustDevicesAdapter.Holder row = adapter.onCreateViewHolder(new LinearLayout(activity), 0);
        adapter.onBindViewHolder(row, 0);
        if (row.getLabel().getText().toString().contains(own)) {
            adapter.onBindViewHolder(row, 1);
        }
        assertEquals(activity.getString(R.string.device_delete), row.getButton().getText().toString());
        row.getButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        await(() -> adapter.getItemCount() == 1);
        adapter.onBindViewHolder(row, 0);
        assertTrue(row.getLabel().getText().toString().contains(own));
        NetManager.getInstance().setTokenWithSecret(other.token, other.tokenSecret);
        assertFalse(NetManager.getInstance().performRequest(new com.galvonex.request.GetPartnerNumRequest(null)).isSuccess());
    }

    @Test
    public void confirmedNameGoesToTheServerAndToMe() throws Exception {
        signIn();
        Intent intent = new Intent(app, SetNameAndPhotoActivity.class).putExtra("BUNDLE_USERNAME", "Chen Jie");
        SetNameAndPhotoActivity activity = Robolectric.buildActivity(SetNameAndPhotoActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.inputPassword)).setText("  Chen Jie Jr ");
        activity.findViewById(R.id.finish_person_info_confirm).performClick();
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Chen Jie Jr", Me.get().name);
        assertEquals("Chen Jie Jr", login(PHONE, PASSWORD).getResult().getName());
    }

    @Test
    public void companySizeListReturnsTheTappedSize() throws Exception {
        signIn();
        Intent intent = new Intent(app, ShowIndustryAndTypesActivity.class).putExtra("intent_get_scale", true);
        ShowIndustryAndTypesActivity activity =
                Robolectric.buildActivity(ShowIndustryAndTypesActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);

        shadowOf(list).performItemClick(3);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        IndustryBean size = (IndustryBean) shadowOf(activity).getResultIntent()
                .getSerializableExtra("intent_get_industry_bean");
        assertEquals("500+", size.name);
    }

    @Test
    public void accountIsDeletedWithTheSmsCodeSentAfterThePictureCode() throws Exception {
        signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RouterUtils.navigate(host, "cloudhub://common/mobileVerify");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MobileVerifyActivity.class.getName(), started.getComponent().getClassName());
        MobileVerifyActivity activity = Robolectric.buildActivity(MobileVerifyActivity.class, started).setup().get();
        assertEquals(PHONE, ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());

        activity.findViewById(R.id.tv_send).performClick();
        VerifyByPictureCodeDialog dialog = (VerifyByPictureCodeDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("MobileVerifyActivity");
        await(() -> !"".equals(ReflectionHelpers.getField(dialog, "codeId")));
        ViewGroup form = (ViewGroup) dialog.getView();
        ((EditText) form.getChildAt(1)).setText(server.pictureCodeText(ReflectionHelpers.getField(dialog, "codeId")));
        form.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> server.smsCodeText(PHONE) != null);

        ((EditText) activity.findViewById(R.id.et_code)).setText(server.smsCodeText(PHONE));
        activity.findViewById(R.id.btn_ok).performClick();
        await(() -> server.smsCodeText(PHONE) == null);
        assertFalse(login(PHONE, PASSWORD).isSuccess());
    }
    private AccountDeleteActivity agreeAndDelete() {
        AccountDeleteActivity activity = Robolectric.buildActivity(AccountDeleteActivity.class,
                new Intent(app, AccountDeleteActivity.class)).setup().get();
        View delete = activity.findViewById(R.id.btn_delete_account);
        assertFalse(delete.isEnabled());
        ((CheckBox) activity.findViewById(R.id.cb_agree)).setChecked(true);
        delete.performClick();
        return activity;
    }

    /** The dialog CommonDialog shows, once it is up. */
    private static androidx.appcompat.app.AlertDialog awaitCommonDialog() throws Exception {
        await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void deletionGoesOnToThePhoneCheckOnlyWhenTheServerAllowsIt() throws Exception {
        signIn();
        AccountDeleteActivity activity = agreeAndDelete();
        awaitCommonDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MobileVerifyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // an administrator is told the account cannot go
        signIn("13800000001", "north-2024");
        activity = agreeAndDelete();
        TextView message = awaitCommonDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.act_account_delete_cannot_delete_hint), message.getText().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
    private static String rightText(Activity activity, int rowId) {
        return ((TextView) ((ViewGroup) activity.findViewById(rowId)).getChildAt(1)).getText().toString();
    }

    @Test
    public void accountScreenBindsAnotherPhoneAndOpensPasswordAndDevices() throws Exception {
        signIn();
        AccountAndSafeActivity activity = Robolectric.buildActivity(AccountAndSafeActivity.class,
                new Intent(app, AccountAndSafeActivity.class)).setup().get();
        assertEquals(PHONE, rightText(activity, R.id.rl_setting_bindphone));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_accountandsafe_bindemail).getVisibility());

        activity.findViewById(R.id.rl_set_pwd).performClick();
        assertEquals(ModifyPwdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.layout_account_safe).performClick();
        assertEquals(ManageDevicesActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // the delete-account row shows; without the team's full cancellation it tells how to cancel
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_setting_destroy_account).getVisibility());
        activity.findViewById(R.id.rl_setting_destroy_account).performClick();
        assertEquals(AccountCancellationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // a bound phone is replaced: the replace screen, then the bind screen with a code sent to the new number
        activity.findViewById(R.id.rl_setting_bindphone).performClick();
        Intent replace = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PHONE, replace.getStringExtra("MobileBindPhoneNumber"));
        MobileBindReplacePhoneActivity replaceScreen =
                Robolectric.buildActivity(MobileBindReplacePhoneActivity.class, replace).setup().get();
        replaceScreen.findViewById(R.id.btn_replace_phone).performClick();
        Intent input = shadowOf(replaceScreen).getNextStartedActivityForResult().intent;
        MobileBindInputActivity bind = Robolectric.buildActivity(MobileBindInputActivity.class, input).setup().get();
        ((EditText) bind.findViewById(R.id.et_bind_phone)).setText("13900000077");
        bind.findViewById(R.id.tv_bind_send_code).performClick();
        await(() -> server.smsCodeText("13900000077") != null);
        ((EditText) bind.findViewById(R.id.et_bind_code)).setText(server.smsCodeText("13900000077"));
        bind.findViewById(R.id.btn_bind_phone).performClick();
        await(bind::isFinishing);

        Intent result = shadowOf(bind).getResultIntent();
        shadowOf(replaceScreen).receiveResult(input, Activity.RESULT_OK, result);
        assertTrue(replaceScreen.isFinishing());
        shadowOf(activity).receiveResult(replace, Activity.RESULT_OK, shadowOf(replaceScreen).getResultIntent());
        assertEquals("13900000077", rightText(activity, R.id.rl_setting_bindphone));
        assertEquals("13900000077", UserPrefs.getBindPhone());
        assertEquals("13900000077", login(PHONE, PASSWORD).getResult().defaultPhone);
    }
}
