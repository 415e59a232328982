package com.galvonex.search.forwardingselect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.PasswordLoginRequest;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.yhej.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import db.PersonSelectionHolder;
import server.StandInServer;
import testing.OpenEndpoint;

/**
 * The search of chats and people against the stand-in server, signed in as Lin Wei.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchCommonJobsTest {

    private StandInServer server;
    private ActivityController<SearchCommonActivity> controller;

    @Before
    public void signIn() throws Exception {
        server = new StandInServer(new File("stubs/server/users.json")).start(0);
        OpenEndpoint.pointAt(server.getBaseUrl());
        NetManager net = NetManager.getInstance();
        Response<BaseLoginRequest.LoginResult> login =
                net.performRequest(new PasswordLoginRequest("13800000001", "north-2024", null));
        net.setTokenWithSecret(login.getResult().token, login.getResult().tokenSecret);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        PersonSelectionHolder.getInstance().setSelected(null);
        server.stop();
    }

    @Test
    public void typingANameDrawsThePersonFoundWhomATapPicks() throws Exception {
        controller = Robolectric.buildActivity(SearchCommonActivity.class, new Intent()).setup();
        SearchCommonActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.txtSearchedit)).setText("Chen");
        ListView list = activity.findViewById(R.id.search_listview);
        OpenEndpoint.await(() -> list.getChildCount() > list.getFooterViewsCount());
        View row = list.getChildAt(0);
        assertEquals("Chen Jie", ((TextView) row.findViewById(R.id.first_line_text)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_searching).getVisibility());

        list.performItemClick(row, 0, 0);
        ImageView check = row.findViewById(R.id.left_check_icon);
        OpenEndpoint.await(() -> shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.common_select_check);
    }
}
