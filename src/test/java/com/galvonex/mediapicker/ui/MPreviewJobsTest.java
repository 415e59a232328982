package com.galvonex.mediapicker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.manage.MPreviewConfig;
import com.melvenix.android.ui.view.TitleBar;
import com.yhej.yzj.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import app.talrolia.MediaSelectionCache;

/**
 * The media picker's preview page (MPreviewViewProvider in MPreviewActivity), opened with the
 * config the picker builds.
 */
@RunWith(RobolectricTestRunner.class)
public class MPreviewJobsTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private ActivityController<MPreviewActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        MediaSelectionCache.getInstance().reset();
    }

    @Test
    public void checkingThePageShownAndSendingReturnsIt() throws Exception {
        MPreviewActivity activity = open(config(3, 1));
        tapCheck(activity);
        assertEquals("Send(1)", ((TextView) activity.findViewById(R.id.tv_send_image)).getText().toString());
        activity.findViewById(R.id.tv_send_image).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<?> result = (List<?>) shadowOf(activity).getResultIntent().getSerializableExtra("EXTRA_MEDIA_PICK_DATA");
        assertEquals(1, result.size());
        assertEquals(dir.getRoot() + "/p1.jpg", ((BMediaFile) result.get(0)).getPath());
    }

    @Test
    public void selectionRules() throws Exception {
        MPreviewConfig single = config(3, 0);
        single.singleType = true;
        MPreviewActivity activity = open(single);
        tapCheck(activity);
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.gallery)).setCurrentItem(2);
        tapCheck(activity);
        List<BMediaFile> selected = MediaSelectionCache.getInstance().getSelectedFiles();
        assertEquals(1, selected.size());
        assertEquals(dir.getRoot() + "/p2.jpg", selected.get(0).getPath());
        // a second check of the same page takes it back
        tapCheck(activity);
        assertTrue(selected.isEmpty());
        controller.destroy();
        controller = null;

        MPreviewConfig full = config(2, 1);
        full.maxCount = 1;
        MediaSelectionCache.getInstance().getSelectedFiles().add(new PictureFile(dir.getRoot() + "/p0.jpg"));
        activity = open(full);
        tapCheck(activity);
        assertEquals(1, MediaSelectionCache.getInstance().getSelectedFiles().size());
        assertEquals("You can select at most 1 files", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGifOver10MbIsRefusedAndBackCancelsTellingWhetherCaptureOpenedIt() throws Exception {
        File gif = dir.newFile("big.gif");
        try (RandomAccessFile f = new RandomAccessFile(gif, "rw")) {
            f.setLength(10485761L);
        }
        MPreviewConfig config = new MPreviewConfig();
        config.displayFileList.add(new PictureFile(gif.getPath()));
        config.launchedByCapture = true;
        MPreviewActivity activity = open(config);
        tapCheck(activity);
        assertTrue(MediaSelectionCache.getInstance().getSelectedFiles().isEmpty());
        activity.findViewById(R.id.tv_send_image).performClick();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("EXTRA_LAUNCHED_CAPTURE", false));
    }

    private MPreviewConfig config(int count, int anchor) throws Exception {
        MPreviewConfig config = new MPreviewConfig();
        config.displayFileList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = new File(dir.getRoot(), "p" + i + ".jpg");
            file.createNewFile();
            config.displayFileList.add(new PictureFile(file.getPath()));
        }
        config.anchorPosition = anchor;
        return config;
    }

    private MPreviewActivity open(MPreviewConfig config) {
        Intent intent = new Intent().putExtra(MPreviewConfig.EXTRA, config);
        controller = Robolectric.buildActivity(MPreviewActivity.class, intent).setup();
        return controller.get();
    }

    private static void tapCheck(MPreviewActivity activity) {
        ((TitleBar) activity.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
    }
}
