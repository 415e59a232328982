package chat.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvonex.camera.ui.activity.VideoPlayActivityV1;
import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.yhej.yzj.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.StandInServer;
import testing.OpenEndpoint;

/**
 * Video messages: a tap downloads the video from the server, then plays it in VideoPlayActivityV1
 * (whose player is a stand-in without a decoder).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMessageJobsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = OpenEndpoint.standIn();
        OpenEndpoint.signIn("13800000002", "south-2024");
    }

    @After
    public void tearDown() {
        OpenEndpoint.signOut();
        server.stop();
    }

    /** Posts a file of size bytes to the upload endpoint; its fileId. */
    private String upload(String name, int size) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/docrest/file/uploadfile").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            out.write(new byte[size]);
            out.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(OpenEndpoint.read(c.getInputStream())).getJSONObject("data").getString("fileId");
    }

    @Test
    public void tappedVideoIsDownloadedThenPlayed() throws Exception {
        VideoMsgEntity video = new VideoMsgEntity();
        video.fileId = upload("clip.mp4", 5000);
        video.name = "clip.mp4";
        video.ext = "mp4";
        video.size = "5000";
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        VideoDownloadHelper helper = new VideoDownloadHelper(chat, position -> position == 3);
        CircleProgressView progress = new CircleProgressView(chat, null);
        ImageView icon = new ImageView(chat);

        helper.clickListener.onVideoClick(video, progress, icon, video.fileId, 3);
        OpenEndpoint.await(() -> shadowOf(chat).peekNextStartedActivity() != null);
        assertEquals(View.VISIBLE, icon.getVisibility());
        Intent play = shadowOf(chat).getNextStartedActivity();
        assertEquals(VideoPlayActivityV1.class.getName(), play.getComponent().getClassName());
        File local = new File(play.getStringExtra("intent_local_path_of_video"));
        assertEquals(5000, local.length());

        VideoPlayActivityV1 player = Robolectric.buildActivity(VideoPlayActivityV1.class, play).setup().get();
        assertEquals("00:00", ((TextView) player.findViewById(R.id.tv_video_end_time)).getText().toString());
        // a second tap plays the local copy without downloading
        helper.clickListener.onVideoClick(video, progress, icon, video.fileId, 0);
        assertNotNull(shadowOf(chat).getNextStartedActivity());
        assertTrue(local.delete());
    }
}
