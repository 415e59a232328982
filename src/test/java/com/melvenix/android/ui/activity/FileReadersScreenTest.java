package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetworkExecutor;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.PasswordLoginRequest;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.SaveCloudDiskRequest;
import com.yhej.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import router.RouterUtils;
import server.StandInServer;
import testing.OpenEndpoint;

/**
 * "Viewed by" of a group file, opened by its route with the file as JSON: the members who saved
 * the file to their drive are fetched from the stand-in server and shown in the grid.
 */
@RunWith(RobolectricTestRunner.class)
public class FileReadersScreenTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = OpenEndpoint.standIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void readersOfAGroupFileAreListed() throws Exception {
        NetManager net = NetManager.getInstance();
        BaseLoginRequest.LoginResult login =
                net.performRequest(new PasswordLoginRequest("13800000002", "south-2024", null)).getResult();
        net.setTokenWithSecret(login.token, login.tokenSecret);
        NetworkExecutor.setCredentials(login.token, login.tokenSecret);
        SaveCloudDiskRequest save = new SaveCloudDiskRequest(null, null);
        save.setParams("f-2001-2", "group");
        assertTrue(net.performRequest(save).isSuccess());

        Bundle extras = new Bundle();
        extras.putString("fileInfo", "{\"fileId\":\"f-2001-2\",\"groupId\":\"g-2001\",\"msgId\":\"m-2001-2\"}");
        RouterUtils.open(RuntimeEnvironment.getApplication(), "cloudhub://file/preview/readPersons", extras);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FileSharePersonActivity.class.getName(), started.getComponent().getClassName());

        FileSharePersonActivity activity = Robolectric.buildActivity(FileSharePersonActivity.class, started).setup().get();
        GridView grid = activity.findViewById(R.id.fileshare_persons_grid);
        OpenEndpoint.await(() -> grid.getAdapter().getCount() == 1);
        assertEquals("Chen Jie", ((PersonDetail) grid.getAdapter().getItem(0)).name);
    }
}
