package hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvonex.networksdk.network.NetManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import operation.UrlOperation;
import server.StandInServer;
import testing.OpenEndpoint;

@RunWith(RobolectricTestRunner.class)
public class LightAppLoadJobsTest {

    private StandInServer server;
    private final List<String> events = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000002", "south-2024");
    }

    @After
    public void tearDown() {
        NetManager.getInstance().setTokenWithSecret(null, null);
        server.stop();
    }

    private UrlOperation operation(final String urlParam) {
        return new UrlOperation() {
            @Override
            public String getUrlParam() {
                return urlParam;
            }

            @Override
            public void complete(HybridApp app) {
                events.add("complete " + app.getFirstLoadUrl());
            }

            @Override
            public void fail(int code, String message, HybridApp app) {
                events.add("fail");
            }

            @Override
            public void register(String key, HybridApp app) {
                events.add("register");
            }
        };
    }

    @Test
    public void loadFetchesTheStartUrlWithTheOperationsUrlParam() throws Exception {
        new LightAppHybridApp().load(RuntimeEnvironment.getApplication(), "app-7", operation("from=chat"));
        OpenEndpoint.await(() -> events.size() == 1);
        String event = events.get(0);
        assertTrue(event, event.contains("/lightapp/app-7?ticket="));
        assertTrue(event, event.endsWith("&from=chat"));
    }

    @Test
    public void anEmptyUrlParamIsNotForwarded() throws Exception {
        new LightAppHybridApp().load(RuntimeEnvironment.getApplication(), "app-8", operation(""));
        OpenEndpoint.await(() -> events.size() == 1);
        assertTrue(events.get(0), events.get(0).matches("complete http://.*/lightapp/app-8\\?ticket=[^&]+"));
    }

    @Test
    public void aRefusedAccessRequestFailsTheOperation() throws Exception {
        new LightAppHybridApp().load(RuntimeEnvironment.getApplication(), "", operation(""));
        OpenEndpoint.await(() -> events.size() == 1);
        assertEquals("[fail]", events.toString());
    }
}
