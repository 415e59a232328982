package app.search2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvonex.search.entity.SearchInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import search.ui.SearchQuery;
import server.StandInServer;
import testing.OpenEndpoint;

/**
 * Category searches (SearchRequests.searchByCategory) against the stand-in server, signed in as
 * Chen Jie, who is in the group Sales Team but not in Engineering.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchRequestsJobsTest {

    private StandInServer server;
    private final Sink sink = new Sink();

    @Before
    public void signIn() throws Exception {
        server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000002", "south-2024");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void groupSearchFindsOnlyTheCallersGroups() throws Exception {
        SearchRequests.searchByCategory(new SearchQuery(), "e", 20, 1, 210, sink);
        OpenEndpoint.await(() -> sink.done);
        assertEquals(1, sink.infos.size());
        assertEquals("Sales Team", sink.infos.get(0).group.groupName);
        assertEquals(210, sink.infos.get(0).searchType);
        assertFalse(sink.more);
        assertFalse(sink.fromLocal);
    }

    @Test
    public void appSearchPagesTheAppsWhoseNamesHoldTheWord() throws Exception {
        // Attendance and File Helper hold "e": one a page, more to come
        SearchRequests.searchByCategory(new SearchQuery(), "e", 1, 1, 420, sink);
        OpenEndpoint.await(() -> sink.done);
        assertEquals(1, sink.infos.size());
        assertEquals(420, sink.infos.get(0).searchType);
        assertTrue(sink.more);
    }

    @Test
    public void robotSearchHitsCarryTheRobotTheirRowsShow() throws Exception {
        SearchRequests.searchByCategory(new SearchQuery(), "bot", 20, 1, 440, sink);
        OpenEndpoint.await(() -> sink.done);
        assertEquals(1, sink.infos.size());
        assertEquals("Sales Bot", sink.infos.get(0).getRobotSearchBean().robotName);
        assertEquals(440, sink.infos.get(0).searchType);
    }

    @Test
    public void failedPublicAccountSearchFallsBackToLocalOnlyOnTheFirstPage() throws Exception {
        server.stop();
        SearchRequests.searchByCategory(new SearchQuery(), "news", 20, 1, 410, sink);
        OpenEndpoint.await(() -> sink.done);
        assertTrue(sink.fromLocal);
        assertTrue(sink.infos.isEmpty());

        Sink second = new Sink();
        SearchRequests.searchByCategory(new SearchQuery(), "news", 20, 2, 410, second);
        OpenEndpoint.await(() -> second.done);
        assertEquals(410, second.errorType);
    }

    private static class Sink implements SearchRequests.SearchCallback {
        volatile boolean done;
        List<SearchInfo> infos;
        boolean more;
        boolean fromLocal;
        int errorType;

        @Override
        public void onResult(String keyword, int searchType, List<SearchInfo> infoList, boolean more, boolean fromLocal) {
            infos = infoList;
            this.more = more;
            this.fromLocal = fromLocal;
            done = true;
        }

        @Override
        public void onError(int searchType, String error) {
            errorType = searchType;
            done = true;
        }
    }
}
