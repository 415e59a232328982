package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.yhej.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import testing.OpenEndpoint;

/**
 * The card picture is fetched by its file id in original size from a server on 127.0.0.1 and
 * shown; rotate shows it turned by 90 degrees full screen, a tap hides that view again.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPicCheckScreenTest {

    private HttpServer server;
    private final List<String> queries = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws IOException {
        Bitmap card = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        card.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] out = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/docrest/doc/user/downloadfile", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        OpenEndpoint.pointAt(server);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void cardIsLoadedByFileIdAndRotates() throws Exception {
        Intent intent = new Intent().putExtra("fileid", "card-42");
        CardPicCheckActivity activity = Robolectric.buildActivity(CardPicCheckActivity.class, intent).setup().get();
        ImageView normal = activity.findViewById(R.id.iv_card_normal);
        ImageView max = activity.findViewById(R.id.iv_card_max);
        assertEquals(View.GONE, max.getVisibility());

        BooleanSupplier shown = () -> normal.getDrawable() instanceof BitmapDrawable;
        long end = System.currentTimeMillis() + 10_000;
        while (!shown.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shown.getAsBoolean());
        assertTrue(queries.get(0).startsWith("fileId=card-42&original="));
        assertTrue(queries.get(0).contains("bizType=common"));

        activity.findViewById(R.id.btn_rotate).performClick();
        assertEquals(View.VISIBLE, max.getVisibility());
        Bitmap rotated = ((BitmapDrawable) max.getDrawable()).getBitmap();
        Bitmap loaded = ((BitmapDrawable) normal.getDrawable()).getBitmap();
        assertEquals(loaded.getHeight(), rotated.getWidth());
        assertEquals(loaded.getWidth(), rotated.getHeight());

        max.performClick();
        assertEquals(View.GONE, max.getVisibility());
    }
}
