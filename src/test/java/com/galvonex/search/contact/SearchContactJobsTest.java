package com.galvonex.search.contact;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.PasswordLoginRequest;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.widget.SearchFilterView;
import com.yhej.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import server.StandInServer;
import testing.OpenEndpoint;

/** The contact search tab, signed in as Chen Jie, searching the stand-in server's users. */
@RunWith(RobolectricTestRunner.class)
public class SearchContactJobsTest {

    private StandInServer server;

    @Before
    public void signIn() throws Exception {
        server = new StandInServer(new File("stubs/server/users.json")).start(0);
        OpenEndpoint.pointAt(server.getBaseUrl());
        NetManager net = NetManager.getInstance();
        Response<BaseLoginRequest.LoginResult> login =
                net.performRequest(new PasswordLoginRequest("13800000002", "south-2024", null));
        net.setTokenWithSecret(login.getResult().token, login.getResult().tokenSecret);
    }

    @After
    public void tearDown() {
        server.stop();
        NetManager.getInstance().setTokenWithSecret(null, null);
    }

    @Test
    public void keywordFromTheFilterBarListsTheMatchingContact() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchContactFragment fragment = SearchContactFragment.newInstance(110);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        SearchFilterView filter = fragment.getView().findViewById(R.id.search_base_filter);
        EditText keyword = (EditText) filter.getChildAt(0);
        keyword.setText("zhou");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        ListView list = fragment.getView().findViewById(R.id.search_base_list);
        OpenEndpoint.await(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Zhou Min", ((SearchInfo) list.getAdapter().getItem(0)).person.name);
    }
}
