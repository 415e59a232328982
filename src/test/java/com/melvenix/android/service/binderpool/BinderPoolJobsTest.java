package com.melvenix.android.service.binderpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.galvonex.web.ui.WebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import browser.IBrowserService;
import testing.OpenEndpoint;

/**
 * The binder pool: BinderPoolManager binds BinderPoolService and hands out the browser service
 * (code 0), which opens a page in the web screen; other codes give nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BinderPoolJobsTest {

    @After
    public void tearDown() throws Exception {
        Field instance = BinderPoolManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void browserServiceFromThePoolOpensThePageAndOtherCodesGiveNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IBinder pool = Robolectric.setupService(BinderPoolService.class).onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BinderPoolService.class), pool);

        final List<Object> results = new ArrayList<>();
        BinderPoolManager.getBinderAsync(7, results::add);
        BinderPoolManager.<IBrowserService>getBinderAsync(0, results::add);
        OpenEndpoint.await(() -> !results.isEmpty());
        // lookups run one after another, so code 7 was answered (with nothing) before code 0
        assertEquals(1, results.size());
        assertTrue(results.get(0) instanceof IBrowserService);

        ((IBrowserService) results.get(0)).openUrl(null, null, "file:///android_asset/js/index.html", null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("file:///android_asset/js/index.html", started.getStringExtra(WebActivity.EXTRA_URL));
    }
}
