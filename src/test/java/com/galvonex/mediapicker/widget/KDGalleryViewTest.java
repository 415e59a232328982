package com.galvonex.mediapicker.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galvonex.mediapicker.bean.BMediaFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The multi-image browser: moving to a picture updates the 1-based indicator and tells the
 * listener, and the shown page is the picture view.
 */
@RunWith(RobolectricTestRunner.class)
public class KDGalleryViewTest {

    @Test
    public void movingToAPictureShowsItsPlaceAndTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KDGalleryView gallery = new KDGalleryView(activity);
        activity.setContentView(gallery);
        final List<Integer> changed = new ArrayList<>();
        gallery.setOnItemChangeListener(new KDGalleryView.OnItemChangeListener() {
            @Override
            public void onPageChanged(int position) {
                changed.add(position);
            }

            @Override
            public void onItemClick(int position) {
            }
        });
        gallery.setMediaFiles(Arrays.asList(new BMediaFile("/a.jpg"), new BMediaFile("/b.jpg"), new BMediaFile("/c.jpg")));
        gallery.setCurrentIndex(2);
        gallery.measure(1080, 1920);
        gallery.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("3/3", gallery.indicatorTv.getText().toString());
        assertEquals(2, gallery.getCurrentItem());
        assertEquals(Integer.valueOf(2), changed.get(changed.size() - 1));
        assertTrue(gallery.getCurrentView() instanceof MPTouchImageView);
    }
}
