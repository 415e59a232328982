package meeting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.ListUpdateCallback;

import com.dornemex.eas.eclite.model.Me;
import com.google.gson.Gson;
import com.zennoria.meeting.call.ui.file.ShareFileCtoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import meeting.sharefile.ShareFileAdapter;
import meeting.sharefile.ShareFileUploadStore;

/**
 * Shared files of a meeting: the upload store's buckets and the list diff.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingShareFileJobsTest {

    private static ShareFileCtoModel file(String id, String userId, int status) {
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"userId\":\"" + userId + "\",\"status\":" + status + "}",
                ShareFileCtoModel.class);
    }

    /** Waits for the helper thread, running the main looper, until done holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> ids(List<ShareFileCtoModel> list) {
        List<String> ids = new ArrayList<>();
        for (ShareFileCtoModel model : list) {
            ids.add(new Gson().toJsonTree(model).getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    @Test
    public void storeSortsFilesIntoBucketsAndMovesUpdatedOnesToTheFront() throws Exception {
        Me.get().id = "me";
        ShareFileUploadStore store = new ShareFileUploadStore();
        List<List<ShareFileCtoModel>> changes = new ArrayList<>();
        store.setCallback(changes::add);

        store.refreshAll(new ArrayList<>(Arrays.asList(
                file("otherOk", "you", ShareFileCtoModel.STATUS_SUCCESS),
                file("myOk", "me", ShareFileCtoModel.STATUS_SUCCESS),
                file("otherFail", "you", ShareFileCtoModel.STATUS_FAIL),
                file("otherConv", "you", ShareFileCtoModel.STATUS_CONVERTING),
                file("myConv", "me", ShareFileCtoModel.STATUS_CONVERTING),
                file("myFail", "me", ShareFileCtoModel.STATUS_FAIL),
                file("myOk2", "me", ShareFileCtoModel.STATUS_SUCCESS))));
        await(() -> changes.size() == 1);
        assertEquals(Arrays.asList("myFail", "myConv", "myOk", "myOk2", "otherConv", "otherOk"), ids(changes.get(0)));

        // My second finished file is converted again: it leaves its bucket and heads the converting one.
        store.updateModel(file("myOk2", "me", ShareFileCtoModel.STATUS_CONVERTING));
        await(() -> changes.size() == 2);
        assertEquals(Arrays.asList("myFail", "myOk2", "myConv", "myOk", "otherConv", "otherOk"), ids(changes.get(1)));
        store.disposeAll();
    }

    @Test
    public void removingAnUnknownFileTellsNobody() throws Exception {
        Me.get().id = "me";
        ShareFileUploadStore store = new ShareFileUploadStore();
        List<List<ShareFileCtoModel>> changes = new ArrayList<>();
        store.setCallback(changes::add);
        store.refreshAll(new ArrayList<>(Arrays.asList(
                file("a", "you", ShareFileCtoModel.STATUS_CONVERTING),
                file("b", "me", ShareFileCtoModel.STATUS_SUCCESS))));
        await(() -> changes.size() == 1);

        store.removeByBizId("nope");
        store.removeByBizId("a");
        await(() -> changes.size() == 2);
        assertEquals(2, changes.size());
        assertEquals(Arrays.asList("b"), ids(changes.get(1)));
        store.disposeAll();
    }

    @Test
    public void submittedListIsDiffedAgainstTheListBefore() throws Exception {
        ShareFileAdapter adapter = new ShareFileAdapter();
        List<ShareFileAdapter.DiffEntity> results = new ArrayList<>();
        adapter.setResultConsumer(results::add);
        ShareFileCtoModel a = file("a", "me", ShareFileCtoModel.STATUS_CONVERTING);
        ShareFileCtoModel b = file("b", "me", ShareFileCtoModel.STATUS_SUCCESS);

        adapter.submitList(new ArrayList<>(Arrays.asList(a, b)));
        await(() -> results.size() == 1);
        adapter.submitList(new ArrayList<>(Arrays.asList(file("b", "me", ShareFileCtoModel.STATUS_FAIL),
                file("c", "you", ShareFileCtoModel.STATUS_SUCCESS))));
        await(() -> results.size() == 2);

        List<String> ops = new ArrayList<>();
        results.get(1).getDiffResult().dispatchUpdatesTo(new ListUpdateCallback() {
            @Override public void onInserted(int position, int count) { ops.add("insert " + position + "+" + count); }
            @Override public void onRemoved(int position, int count) { ops.add("remove " + position + "+" + count); }
            @Override public void onMoved(int fromPosition, int toPosition) { ops.add("move"); }
            @Override public void onChanged(int position, int count, Object payload) { ops.add("change " + position); }
        });
        // a is gone, c is new, and b is rebound because its conversion failed.
        assertEquals(Arrays.asList("insert 2+1", "change 1", "remove 0+1"), ops);
        assertEquals(Arrays.asList("b", "c"), ids(results.get(1).getShareFileCtoModels()));
        adapter.disposeAll();
    }
}
