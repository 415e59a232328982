package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.melvenix.android.domain.KdFileInfo;
import com.yhej.yzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FilePreviewScreenTest {

    private static FilePreviewActivity start(Intent intent) {
        ActivityController<FilePreviewActivity> controller =
                Robolectric.buildActivity(FilePreviewActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void showsTheNameOfTheFileItWasStartedFor() {
        KdFileInfo file = new KdFileInfo();
        file.setFileName("plan.pdf");
        Intent intent = new Intent().putExtra("previewfile", file);
        FilePreviewActivity activity = start(intent);
        assertEquals("plan.pdf", ((TextView) activity.findViewById(R.id.tv_file_name)).getText().toString());
    }

    @Test
    public void aFileUriGivesItsLastSegmentAsName() {
        Intent intent = new Intent().setData(Uri.parse("file:///sdcard/Download/report.docx"));
        FilePreviewActivity activity = start(intent);
        assertEquals("report.docx", ((TextView) activity.findViewById(R.id.tv_file_name)).getText().toString());
    }

    @Test
    public void backPressClosesTheScreen() {
        FilePreviewActivity activity = start(new Intent());
        assertEquals(activity.getString(R.string.unknown_file),
                ((TextView) activity.findViewById(R.id.tv_file_name)).getText().toString());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
