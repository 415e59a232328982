/*
 * Ties a card save to AsyncExecutor: the constructor snapshots the view into a bitmap,
 * doInBackground hands a PictureSaveRunnable to MediaFileUtils.runWithStoragePermission, and
 * onSuccess dismisses the loading dialog and turns the runnable's saved and alreadyExists flags
 * into a toast.
 */
package com.galvonex.contact.extfriends;

import async.AsyncExecutor;

import android.graphics.Bitmap;
import android.view.View;

import com.melvenix.android.network.exception.AbsException;
import com.yhej.yzj.R;
import com.galvonex.utils.MediaFileUtils;

import db.LoadingDialogManager;
import db.ToastUtils;

import image.BitmapUtil;

class PictureSaveTask extends AsyncExecutor.AsyncCallback<String> {

  final ExtFriendNameCardActivity activity;
  final View view;
  Bitmap bitmap;
  final String fileName;

  /**
   * Written by PictureSaveRunnable and read in onSuccess. Both start false, so if the runnable has
   * not set saved, the failure toast is shown.
   */
  boolean alreadyExists;
  boolean saved;

  PictureSaveTask(ExtFriendNameCardActivity activity, View view, String fileName) {
    this.activity = activity;
    this.view = view;
    this.fileName = fileName;
    // The view is captured at construction, on the thread that builds the task, not in
    // doInBackground.
    this.bitmap = BitmapUtil.createBitmapFromView(view);

    alreadyExists = false;
    saved = false;
  }

  @Override
  public void onFail(String result, AbsException exception) {
    LoadingDialogManager.getInstance().dismiss();
    ToastUtils.show(activity,
        activity.getString(R.string.contact_error_picture_save));
  }

  @Override
  public void onSuccess(String s) {
    LoadingDialogManager.getInstance().dismiss();
    if (saved) {
      if (alreadyExists) {
        ToastUtils.show(activity,
            activity.getString(R.string.contact_picture_exist));
      } else {
        ToastUtils.show(activity,
            activity.getString(R.string.contact_picture_save_success));
      }
    } else {
      ToastUtils
          .show(activity,
              activity.getString(R.string.contact_error_picture_save));
    }
  }

  @Override
  public void doInBackground(String result) throws AbsException {
    MediaFileUtils.runWithStoragePermission(activity, new PictureSaveRunnable(this));
  }
  
}
