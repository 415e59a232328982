/*
 * Runs the disk part of a card save and reports back through flags on its PictureSaveTask. It
 * names the file from the task's file name via the activity's NameProvider and looks for it as a
 * .jpg under DCIM/Camera on external storage. An existing file counts as saved, with alreadyExists
 * set. Otherwise the bitmap is written with BitmapUtil.saveBitmap, and on success a media scan is
 * broadcast for that path.
 */
package com.galvonex.contact.extfriends;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import db.StringUtils;

import java.io.File;

import image.BitmapUtil;

class PictureSaveRunnable implements Runnable {

  final PictureSaveTask task;

  PictureSaveRunnable(PictureSaveTask pictureSaveTask) {
    task = pictureSaveTask;
  }

  @Override
  public void run() {
    String fileName = task.activity.qrCallback.generate(task.fileName);
    String dirPath = String.valueOf(Environment
        .getExternalStorageDirectory())
        + File.separator
        + "DCIM"
        + File.separator
        + "Camera"
        + File.separator;
    File file = new File(dirPath + fileName + ".jpg");
    if (file.exists()) {
      Intent mediaScanIntent = new Intent(
          Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
      Uri fileContentUri = Uri.fromFile(file);
      mediaScanIntent.setData(fileContentUri);
      task.activity.sendBroadcast(mediaScanIntent);

      task.alreadyExists = true;
      task.saved = true;
      return;
    }

    if (task.bitmap == null) {
      task.saved = false;
      return;
    }

    String saveName = BitmapUtil.saveBitmap(fileName, 90, task.bitmap);
    // An empty name returned from saveBitmap is treated as a failed save.
    if (StringUtils.isEmpty(saveName)) {
      task.saved = false;
    } else {
      task.saved = true;

      Intent mediaScanIntent = new Intent(
          Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
      Uri fileContentUri = Uri.fromFile(file);
      mediaScanIntent.setData(fileContentUri);
      task.activity.sendBroadcast(mediaScanIntent);
    }

    task.bitmap.recycle();
  }
}
