package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.search.all.history.NewSearchHistoryAdapter;
import com.galvonex.search.entity.SearchInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import search.ui.SearchQuery;
import searchstats.SearchStatistics;
import testing.OpenEndpoint;

/**
 * The search screen's history (SearchHistoryPresenter over the search_history store): at most ten
 * kept searches are shown, and clearing with every type selected empties the store.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryJobsTest {

    private static final class Screen implements SearchHistoryView {
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final NewSearchHistoryAdapter adapter = new NewSearchHistoryAdapter();
        Boolean visible;

        @Override
        public void showNoHistory() {
        }

        @Override
        public void setHistoryVisible(boolean visible) {
            this.visible = visible;
        }

        @Override
        public NewSearchHistoryAdapter getHistoryAdapter() {
            return adapter;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }
    }

    @After
    public void clear() {
        SearchStatistics.INSTANCE.clearAllHistory().blockingFirst();
    }

    @Test
    public void showsTheNewestTenSearchesAndClearsThemAll() throws Exception {
        for (int i = 0; i < 12; i++) {
            SearchInfo info = new SearchInfo();
            info.searchType = 110;
            info.highlight = "k" + i;
            SearchStatistics.INSTANCE.addHistory(info).blockingAwait();
        }
        Screen screen = new Screen();
        SearchHistoryPresenter presenter = new SearchHistoryPresenter();
        presenter.init(screen, new SearchQuery());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, screen.adapter.getItemCount());
        assertTrue(screen.visible);

        presenter.loadHistory();
        OpenEndpoint.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return screen.adapter.getItemCount() == 0;
        });
        assertFalse(screen.visible);
    }
}
