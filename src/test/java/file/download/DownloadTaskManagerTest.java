package file.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import downloader.DownloadCallback;

/**
 * Tasks added to the manager download the url to the local path, continuing a partial file
 * with a Range request when resume is set.
 */
public class DownloadTaskManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private final byte[] content = new byte[20000];
    private final AtomicReference<String> lastRange = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/f.bin", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            lastRange.set(range);
            int from = 0;
            if (range != null) {
                from = Integer.parseInt(range.replace("bytes=", "").replace("-", ""));
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
                exchange.sendResponseHeaders(206, content.length - from);
            } else {
                exchange.sendResponseHeaders(200, content.length);
            }
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(content, from, content.length - from);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadsAndResumesPartialFile() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/f.bin";

        File fresh = new File(tmp.getRoot(), "a/fresh.bin");
        Result r1 = download("t1", url, fresh, false);
        assertEquals(fresh, r1.file);
        assertEquals(null, lastRange.get());
        assertArrayEquals(content, Files.readAllBytes(fresh.toPath()));
        assertEquals(content.length, r1.lastDone);

        File partial = tmp.newFile("partial.bin");
        try (FileOutputStream fos = new FileOutputStream(partial)) {
            fos.write(Arrays.copyOf(content, 5000));
        }
        Result r2 = download("t2", url, partial, true);
        assertEquals("bytes=5000-", lastRange.get());
        assertArrayEquals(content, Files.readAllBytes(partial.toPath()));
        assertEquals(content.length, r2.lastTotal);
    }

    private static class Result {
        volatile File file;
        volatile long lastDone;
        volatile long lastTotal;
        volatile Exception error;
    }

    private Result download(String id, String url, File target, boolean resume) throws Exception {
        final Result result = new Result();
        final CountDownLatch done = new CountDownLatch(1);
        DownloadTaskManager.getInstance().addTask(id, url, target.getPath(), resume, target.getName(), content.length,
                new DownloadCallback() {
                    @Override
                    public void onProgress(String taskId, long downloaded, long total) {
                        result.lastDone = downloaded;
                        result.lastTotal = total;
                    }

                    @Override
                    public void onComplete(String taskId, File file) {
                        result.file = file;
                        done.countDown();
                    }

                    @Override
                    public void onError(String taskId, Exception e) {
                        result.error = e;
                        done.countDown();
                    }
                });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        if (result.error != null) {
            throw result.error;
        }
        return result;
    }
}
