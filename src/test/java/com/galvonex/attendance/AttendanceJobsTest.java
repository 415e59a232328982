package com.galvonex.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.PasswordLoginRequest;
import com.galvonex.attendance.ui.activity.AttendSearchLocationActivity;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.yhej.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import server.StandInServer;
import testing.OpenEndpoint;

/**
 * Attendance jobs on the stand-in server: searching places around a clock-in point.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceJobsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(new File("stubs/server/users.json")).start(0);
        OpenEndpoint.pointAt(server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static YZJLocation hq() {
        YZJLocation location = new YZJLocation();
        location.setLatitude(31.2304);
        location.setLongitude(121.4737);
        return location;
    }

    private static Activity search(String keyword) throws InterruptedException {
        Intent intent = AttendSearchLocationActivity.newIntent(RuntimeEnvironment.getApplication(), hq(), false);
        Activity activity = Robolectric.buildActivity(AttendSearchLocationActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.txtSearchedit)).setText(keyword);
        return activity;
    }

    /** The map SDK cannot answer, so the search falls back to the server; a tapped row is returned. */
    @Test
    public void placeFoundNearThePointIsReturnedWhenTapped() throws Exception {
        NetManager net = NetManager.getInstance();
        Response<BaseLoginRequest.LoginResult> login =
                net.performRequest(new PasswordLoginRequest("13800000002", "south-2024", null));
        net.setTokenWithSecret(login.getResult().token, login.getResult().tokenSecret);

        Activity activity = search("harbour");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // North Station is out of the 500 m radius; both Harbour Road places are in
        OpenEndpoint.await(() -> list.getAdapter().getItemCount() == 2
                && list.getAdapter().getItemViewType(1) == 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(1).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        YZJLocation chosen = (YZJLocation) shadowOf(activity).getResultIntent().getSerializableExtra("location_data");
        assertEquals("Harbour Coffee", chosen.getFeatureName());
        assertEquals("3 Harbour Road", chosen.getAddress());
    }

    /** Both searches failing (not signed in) leaves a failure row instead of results. */
    @Test
    public void failedSearchShowsTheFailureRow() throws Exception {
        Activity activity = search("harbour");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        OpenEndpoint.await(() -> list.getAdapter().getItemCount() == 1
                && list.getAdapter().getItemViewType(0) == -1 && list.getChildCount() == 1
                && activity.getString(R.string.sa_list_load_failed).equals(((TextView) list.getChildAt(0)).getText().toString()));
    }

    /** Without a point to search around the screen closes at once. */
    @Test
    public void screenWithoutLocationCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttendSearchLocationActivity.class);
        Activity activity = Robolectric.buildActivity(AttendSearchLocationActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
