package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetworkExecutor;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.zennoria.meeting.call.request.MeetingUserStatusModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Attendee details: local lookup first, then one batch request for the rest, against a small
 * local server that knows one person.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingPersonSyncHelperTest {

    private HttpServer server;
    private final List<String> asked = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/openaccess/newrest/getPersonsByIds", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String ids = URLDecoder.decode(form, "UTF-8");
            asked.add(ids);
            String data = ids.contains("\"b\"") ? "[{\"id\":\"b\",\"name\":\"Bea\"}]" : "[]";
            byte[] reply = ("{\"success\":true,\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        NetworkExecutor.setEndpoint("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        NetworkExecutor.setEndpoint(null);
        server.stop(0);
    }

    private MeetingUserStatusModel model(String userId) {
        return new Gson().fromJson("{\"userId\":\"" + userId + "\"}", MeetingUserStatusModel.class);
    }

    @Test
    public void missingDetailsAreFetchedInOneBatchThenServedLocally() {
        MeetingPersonSyncHelper helper = new MeetingPersonSyncHelper();
        MeetingUserStatusModel a = model("a");
        PersonDetail known = new PersonDetail();
        a.setPersonDetail(known);
        MeetingUserStatusModel b = model("b");
        MeetingUserStatusModel c = model("c");
        List<PersonDetail> synced = new ArrayList<>();

        helper.syncPersonDetails(Arrays.asList(a, b, c), false, synced::addAll);
        assertEquals(Arrays.asList("personIds=[\"b\",\"c\"]"), asked);
        assertEquals(1, synced.size());
        assertEquals("Bea", synced.get(0).name);
        assertSame(known, a.getPersonDetail());

        // b is now known locally, so only c goes to the server
        MeetingUserStatusModel b2 = model("b");
        helper.syncPersonDetails(Arrays.asList(b2, model("c")), false, synced::addAll);
        assertEquals("Bea", b2.getPersonDetail().name);
        assertEquals("personIds=[\"c\"]", asked.get(1));

        // with http each missing person is requested on its own and the answer stored, even null
        MeetingUserStatusModel c2 = model("c");
        helper.syncPersonDetails(Arrays.asList(c2), true, synced::addAll);
        assertNull(c2.getPersonDetail());
        assertEquals(3, asked.size());
        helper.releaseResources();
        assertNull(helper.getPersonRepo().queryPersonDetail("b"));
    }
}
