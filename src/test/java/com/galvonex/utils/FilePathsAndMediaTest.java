package com.galvonex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;

import com.dornemex.eas.eclite.model.Me;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class FilePathsAndMediaTest {

    @After
    public void clearUser() {
        Me.get().openId = null;
        Me.get().open_eid = null;
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void userFoldersSitUnderTheOpenIdAndEidOfTheSignedInUser() {
        Me.get().openId = "o1";
        Me.get().open_eid = "e1";
        String root = FilePathUtils.getInternalRootPath();
        assertEquals(new File(context().getFilesDir(), "yzj/o1/e1").getAbsolutePath() + File.separator, root);
        assertTrue(new File(FilePathUtils.getInternalImageMsgPath()).isDirectory());
        assertTrue(FilePathUtils.getInternalImageMsgPath().startsWith(root));
    }

    @Test
    public void webViewFoldersWithoutAnAppIdShareTheUnknownFolder() {
        assertTrue(FilePathUtils.getInternalAudioWebViewPath("").endsWith("/audio/webview/unknown/"));
        assertEquals("jpg", FilePathUtils.getExtension("/a/b.c/p.jpg"));
        assertEquals("", FilePathUtils.getExtension("/a/b.c/readme"));
    }

    @Test
    public void copyToPicturesCopiesTheFileIntoThePublicFolder() throws IOException {
        File source = new File(context().getCacheDir(), "src.txt");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write("hello".getBytes("UTF-8"));
        }
        String dest = MediaFileUtils.copyToPictures(source.getAbsolutePath(), "copy.txt");
        assertEquals(new File(MediaFileUtils.getPicturesDir(), "copy.txt").getAbsolutePath(), dest);
        assertEquals(5, new File(dest).length());
        assertNull(MediaFileUtils.copyToPictures(new File(context().getCacheDir(), "none").getAbsolutePath(), "x.txt"));
    }

    @Test
    public void mediaSavePathsArePrefixedByWhyTheyAreSaved() {
        assertTrue(new File(MediaFileUtils.getMediaSavePath(MediaSaveType.export_video, null)).getName().matches("VID_export_\\d{8}_\\d{9}\\.mp4"));
        assertTrue(new File(MediaFileUtils.getMediaSavePath(null, "png")).getName().matches("IMG_\\d{8}_\\d{9}\\.png"));
    }

    @Test
    public void storageWorkRunsOnlyWithThePermission() {
        final boolean[] ran = {false};
        Runnable work = () -> ran[0] = true;
        assertFalse(MediaFileUtils.runWithStoragePermission(context(), work));
        assertFalse(ran[0]);
        Shadows.shadowOf((Application) context()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(MediaFileUtils.runWithStoragePermission(context(), work));
        assertTrue(ran[0]);
    }
}
