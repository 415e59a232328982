package meeting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.MeetingSettings;
import com.galvonex.meeting.common.request.RequestCallback;
import com.yhej.yzj.R;
import com.zennoria.meeting.call.helper.MeetingHelper;
import com.zennoria.meeting.call.request.MeetingApi;
import com.zennoria.meeting.call.request.MeetingCtoModel;
import com.zennoria.meeting.call.ui.file.ShareFileListActivity;
import org.robolectric.Robolectric;
import server.StandInServer;
import testing.OpenEndpoint;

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

    @Test
    public void hostShowsAnUploadedFileFromTheList() throws Exception {
        StandInServer server = OpenEndpoint.standIn();
        try {
            OpenEndpoint.signIn("13800000002", "south-2024");
            final boolean[] uploaded = new boolean[1];
            MeetingApi.INSTANCE.uploadShareFile("room-5", "f1", "plan.pptx", new RequestCallback<ShareFileCtoModel>() {
                @Override
                protected void onSuccess(ShareFileCtoModel result) {
                    uploaded[0] = true;
                }
            });
            OpenEndpoint.await(() -> uploaded[0]);
            MeetingHelper.getInstance().setMeeting(new Gson().fromJson(
                    "{roomId:'room-5',userId:'u-1002',hostId:'u-1002'}", MeetingCtoModel.class));

            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            ShareFileListActivity.Navigator.start(host);
            Intent intent = shadowOf(host).getNextStartedActivity();
            ShareFileListActivity activity = Robolectric.buildActivity(ShareFileListActivity.class, intent).setup().get();
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            OpenEndpoint.await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 1);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            View row = list.getChildAt(0);
            assertEquals("plan.pptx", ((TextView) row.findViewById(R.id.meeting_item_share_file_title)).getText().toString());

            // the host taps the file: it is shown to the meeting
            row.performClick();
            OpenEndpoint.await(() -> "room-5-file-1".equals(MeetingSettings.getInstance().getSharing().fileId));
            // and the row, one of a short list, now says so
            shadowOf(Looper.getMainLooper()).idle();
            list.layout(0, 0, 480, 800);
            TextView tip = list.getChildAt(0).findViewById(R.id.meeting_item_share_file_tip);
            assertEquals(activity.getString(R.string.meeting_file_format_sharing, "plan.pptx"), tip.getText().toString());
        } finally {
            MeetingSettings.getInstance().setSharing(new MeetingSettings.Sharing(null, null));
            MeetingHelper.getInstance().release();
            server.stop();
        }
    }
}
