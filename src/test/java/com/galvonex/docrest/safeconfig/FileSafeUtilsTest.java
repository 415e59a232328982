package com.galvonex.docrest.safeconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import app.AppContext;
import app.team.settings.PrefsManager;
import testing.OpenEndpoint;

/**
 * The file-security setting fetched from a server on 127.0.0.1 (manifest meta-data
 * open_endpoint) and kept in the team store.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSafeUtilsTest {

    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    private volatile String answer;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/docrest/config/get", exchange -> {
            hits.incrementAndGet();
            OpenEndpoint.reply(exchange, answer);
        });
        server.start();
        OpenEndpoint.pointAt(server);
        MMKV.initialize(AppContext.getContext());
        PrefsManager.sharedEidPrefs().remove("biz_safe_config_fetch_time");
        PrefsManager.sharedEidPrefs().remove("biz_safe_config_file_config_open");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Waits until the answer has been handled (its fetch time and setting are stored). */
    private void awaitFetch(boolean open) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while ((PrefsManager.sharedEidPrefs().getLong("biz_safe_config_fetch_time") == 0
                || FileSafeUtils.isFileDetailOpen() != open) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("requests: " + hits.get(), open, FileSafeUtils.isFileDetailOpen());
        assertTrue(PrefsManager.sharedEidPrefs().getLong("biz_safe_config_fetch_time") > 0);
    }

    @Test
    public void fetchedSettingClosesFileDetailsAndIsNotFetchedAgainWithinFourHours() throws Exception {
        PrefsManager.sharedEidPrefs().putInt("biz_safe_config_file_config_open", 1);
        answer = "{\"success\":true,\"data\":{\"key\":\"isDownload\",\"value\":\"0\"}}";

        FileSafeUtils.refreshFileSafeConfig(true);
        awaitFetch(false);

        FileSafeUtils.refreshFileSafeConfig(false);
        Thread.sleep(200);
        assertEquals(1, hits.get());
    }

    @Test
    public void refusedFetchKeepsTheStoredSettingButCountsAsFetched() throws Exception {
        PrefsManager.sharedEidPrefs().putInt("biz_safe_config_file_config_open", 0);
        answer = "{\"success\":false,\"errorCode\":500,\"error\":\"busy\"}";

        FileSafeUtils.refreshFileSafeConfig(false);
        awaitFetch(false);
    }

    @Test
    public void answerForAnotherKeyOpensFileDetails() throws Exception {
        PrefsManager.sharedEidPrefs().putInt("biz_safe_config_file_config_open", 0);
        answer = "{\"success\":true,\"data\":{\"key\":\"other\",\"value\":\"0\"}}";

        FileSafeUtils.refreshFileSafeConfig(true);
        awaitFetch(true);
    }
}
