/*
 * Shows a card picture loaded from the "fileid" intent extra and can show it rotated. loadCardPic
 * builds the original-size download URL, shows a loading dialog, and closes the dialog on either
 * success or failure. Success stores the bitmap and shows it in the normal view. The rotate button
 * shows a rotated copy in a separate full view, which hides again when tapped.
 */
package com.galvonex.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import db.LoadingDialogManager;

import image.ImageLoader;

import com.bumptech.glide.request.animation.GlideAnimation;

/**
 * 图片预览界面
 */
public class CardPicCheckActivity extends SwipeBackActivity {
	/**
	 * Last loaded image; it stays null until loading succeeds, and the rotate button does nothing
	 * while it is null.
	 */
	private Bitmap currentBitmap;

	private ImageView normalImageView;
	private ImageView rotateButton;
	private ImageView maxImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_card_pic_check);

		String fileId = this.getIntent().getStringExtra("fileid");
		this.normalImageView = this.findViewById(R.id.iv_card_normal);
		this.rotateButton = this.findViewById(R.id.btn_rotate);
		this.maxImageView = this.findViewById(R.id.iv_card_max);
		this.maxImageView.setVisibility(View.GONE);
		rotateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Matrix matrix = new Matrix();
				// Each tap rotates the loaded bitmap by 90 degrees, not the last rotated copy, so
				// repeated taps show the same result; e.g. a 600x400 image is shown as 400x600.
				matrix.postRotate(90);
				if (currentBitmap == null) {
					return;
				}
				Bitmap rotatedMap = Bitmap.createBitmap(currentBitmap, 0, 0,
						currentBitmap.getWidth(), currentBitmap.getHeight(),
						matrix, true);
				// The rotated copy goes to the overlay view, which is hidden at start and hidden
				// again by the tap handler below.
				maxImageView.setImageBitmap(rotatedMap);
				maxImageView.setVisibility(View.VISIBLE);
			}
		});
		maxImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				maxImageView.setVisibility(View.GONE);
			}
		});
		loadCardPic(fileId);
	}

	/**
	 * 加载名片预览图
	 */
	private void loadCardPic(String fileId) {
		// Asks for the original-size download for this file id.
		String url = YzjRemoteUrlAssembler.buildUrl(fileId,
				YzjRemoteUrlAssembler.DownloadType.ORIGINAL, "common");
		LoadingDialogManager.getInstance().showLoading(this, getString(R.string.ext_256));
		ImageLoader.loadImage(this, url, R.drawable.no_photo,
				new ImageLoader.ImageLoadListener() {
					@Override
					public void onLoadStarted() {

					}

					@Override
					public void onProgress(long progress, long max) {

					}

					@Override
					public void onLoadCleared() {

					}

					@Override
					public void onLoadFailed() {
						// The dialog is dismissed on failure as well as on success, so it never
						// stays open after a load ends.
						LoadingDialogManager.getInstance().dismissLoading();
					}

					@Override
					public void onLoadSuccess(Bitmap bitmap, GlideAnimation<? super Bitmap> callback) {
						LoadingDialogManager.getInstance().dismissLoading();
						currentBitmap = bitmap;
						normalImageView.setImageBitmap(bitmap);
					}
				});
	}
}
