package meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

import com.google.gson.Gson;
import com.zennoria.meeting.call.request.MeetingCtoModel;
import com.zennoria.meeting.call.request.MeetingUserStatusModel;

import org.jetbrains.annotations.NotNull;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.meeting.call.PageCursor;
import meeting.attendee.AttendeeDiffPresenter;
import meeting.attendee.AttendeePageData;
import meeting.attendee.BaseAttendeeLoader;

/**
 * Attendee lists of a meeting: paging of the loader and the delta refresh of the presenter.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingAttendeeJobsTest {

    private static MeetingUserStatusModel user(String id, long lastJoinTime) {
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"userId\":\"" + id + "\",\"lastJoinTime\":" + lastJoinTime + "}",
                MeetingUserStatusModel.class);
    }

    private static class PageLoader extends BaseAttendeeLoader {
        PageLoader() {
            super(new MeetingCtoModel(), 2, "AttendeeLoaderTest");
        }

        void page(List<MeetingUserStatusModel> list) {
            handlePage(list);
        }
    }

    @Test
    public void fullPageMovesTheCursorAndShortPageEndsPaging() {
        PageLoader loader = new PageLoader();
        loader.page(Arrays.asList(user("a", 1), user("b", 2)));
        assertTrue(loader.getHasMore());
        PageCursor cursor = loader.getCursor();
        assertEquals("{\"lastId\":\"b\",\"lastTime\":2}", new Gson().toJson(cursor));

        loader.page(Collections.singletonList(user("c", 3)));
        assertFalse(loader.getHasMore());
        assertSame(cursor, loader.getCursor());
    }

    @Test
    public void eachPageIsDiffedAgainstTheAttendeesBefore() throws Exception {
        AttendeeDiffPresenter presenter = new AttendeeDiffPresenter() {
            @NotNull
            @Override
            public DiffUtil.Callback createDiffCallback(@NotNull List<? extends MeetingUserStatusModel> oldModels,
                                                        @NotNull List<? extends MeetingUserStatusModel> newModels) {
                return new DiffUtil.Callback() {
                    @Override public int getOldListSize() { return oldModels.size(); }
                    @Override public int getNewListSize() { return newModels.size(); }
                    @Override public boolean areItemsTheSame(int o, int n) {
                        return oldModels.get(o).getId().equals(newModels.get(n).getId());
                    }
                    @Override public boolean areContentsTheSame(int o, int n) { return true; }
                };
            }
        };
        List<AttendeeDiffPresenter.Entity> results = new ArrayList<>();
        presenter.setResultConsumer(results::add);

        presenter.updateAttendees(new AttendeePageData(Arrays.asList(user("a", 1), user("b", 2)), true));
        for (int i = 0; i < 300 && results.size() < 1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        presenter.updateAttendees(new AttendeePageData(Arrays.asList(user("b", 2), user("c", 3)), false));
        for (int i = 0; i < 300 && results.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Arrays.asList("insert 0+2"), ops(results.get(0).getDiffResult()));
        assertTrue(results.get(0).getHadMore());
        // a left and c came: no full reload, just the two row changes.
        assertEquals(Arrays.asList("insert 2+1", "remove 0+1"), ops(results.get(1).getDiffResult()));
        assertFalse(results.get(1).getHadMore());
        assertEquals(2, results.get(1).getMeetingUserStatusModels().size());
        presenter.disposeAll();
    }

    private static List<String> ops(DiffUtil.DiffResult result) {
        List<String> ops = new ArrayList<>();
        result.dispatchUpdatesTo(new ListUpdateCallback() {
            @Override public void onInserted(int position, int count) { ops.add("insert " + position + "+" + count); }
            @Override public void onRemoved(int position, int count) { ops.add("remove " + position + "+" + count); }
            @Override public void onMoved(int fromPosition, int toPosition) { ops.add("move"); }
            @Override public void onChanged(int position, int count, Object payload) { ops.add("change"); }
        });
        return ops;
    }
}
