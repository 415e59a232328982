package app.file.send;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.google.gson.Gson;
import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Sending a file first makes the local copy (with progress), then hands the detail and the finish
 * action to the view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileSendPresenterTest {
    private HttpServer server;
    private final byte[] content = "quarterly numbers".getBytes();

    @Before
    public void setUp() throws Exception {
        // app.AppContext keeps the first Application of the JVM; each test has a new one.
        java.lang.reflect.Field cached = app.AppContext.class.getDeclaredField("sApplication");
        cached.setAccessible(true);
        cached.set(null, RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file/42", exchange -> {
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(content);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void sendDownloadsThenHandsDetailToView() throws Exception {
        KdFileInfo file = new Gson().fromJson("{\"fileId\":\"42\",\"fileName\":\"report\",\"fileExt\":\"txt\","
                + "\"downloadUrl\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/file/42\"}", KdFileInfo.class);
        PersonDetail person = new PersonDetail();
        person.id = "p1";
        final List<String> events = new ArrayList<>();
        final FileDetail[] detail = new FileDetail[1];
        FileSendPresenter presenter = new FileSendPresenter(new FileSendPresenter.View2() {
            public void onProgress(int value) {
                events.add("progress " + value);
            }

            public void onFinish() {
                events.add("finish");
            }

            public void onError() {
                events.add("error");
            }

            public void onCancel() {
                events.add("cancel");
            }

            public void onDetail(FileDetail d, Runnable run) {
                events.add("detail");
                detail[0] = d;
                run.run();
            }
        });
        Runnable sent = () -> events.add("sent");
        presenter.sendFile(person, file, sent);

        long end = System.currentTimeMillis() + 10000;
        while (!events.contains("sent") && !events.contains("error") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("progress 100", events.get(events.size() - 4));
        assertEquals(List.of("finish", "detail", "sent"), events.subList(events.size() - 3, events.size()));
        assertSame(person, detail[0].getReceiver());
        assertTrue(detail[0].getLocalFile().getName().endsWith("report.txt"));
        assertArrayEquals(content, Files.readAllBytes(detail[0].getLocalFile().toPath()));
    }
}
