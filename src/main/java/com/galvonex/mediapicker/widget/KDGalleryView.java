/*
 * A RelativeLayout that inflates a multi-image viewer, binds a swipe pager to an adapter built
 * over the mediaFiles list, and keeps an "n/total" indicator in step with the shown page. Every
 * constructor runs init, so the views, the adapter and the default save directory exist before any
 * setter is called. Callers load data with setMediaList or setMediaFiles and move with
 * setCurrentIndex. Page selection updates currentIndex, which saveCurrentImage reads to pick the
 * file to export. Saving fetches the original through Glide off the main thread, copies it into
 * the pictures folder and reports the outcome with one reused Toast.
 */
package com.galvonex.mediapicker.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import logging.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.BaseAnimCloseViewPager;
import com.github.chrisbanes.photoview.HackyViewPager;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.widget.adpter.BasePagerAdapter;
import com.galvonex.mediapicker.widget.adpter.KDUrlPagerAdapter;
import com.galvonex.utils.MediaFileUtils;

import storage.AppDirs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import res.AnimRes;
import res.LayoutRes;
import res.ResourceId;
import res.StringRes2;

import naming.DefaultNameProvider;
import naming.NameProvider;

/**
 * 多图浏览器
 * */
public class KDGalleryView extends RelativeLayout {

	private static final String TAG=KDGalleryView.class.getSimpleName();
	
	private Context context;
	private RelativeLayout rootLayout;
	public TextView indicatorTv, originalTv, saveTv;
	public ImageView goToGroupButton ;//跳转圈子按钮
	private HackyViewPager galleryViewPager;
	public KDUrlPagerAdapter adapter;
	private int currentIndex;
	private RelativeLayout topContainer;
	/**
	 * Cleared and refilled in place by the setters. Its size is the indicator's total, and
	 * currentIndex indexes into it.
	 */
	private ArrayList<BMediaFile> mediaFiles = new ArrayList<>();
	
	private OnItemChangeListener onItemChangeListener;
	Toast toast;
	/**
	 * Maps a media path to the file name that saveCurrentImage appends to saveDir.
	 */
	NameProvider nameProvider = new DefaultNameProvider();
	//保存目录,默认不设置,初始化时取应用目录
	private String saveDir ;

	public interface OnItemChangeListener {
		void onPageChanged(int position);
		void onItemClick(int position);
	}
	
	public KDGalleryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public KDGalleryView(Context context) {
		super(context);
		init(context);
	}

	public KDGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public int getCurrentItem(){
		return galleryViewPager.getCurrentItem();
	}
	
	public List<BMediaFile> getData(){
		return mediaFiles;
	}
	
	public RelativeLayout getMulti_images_frame_root() {
		return rootLayout;
	}

	public KDGalleryView setNameProvider(NameProvider nameProvider) {
		this.nameProvider = nameProvider;
		return this;
	}
	
	public void setOnItemChangeListener(
			OnItemChangeListener onItemChangeListener) {
		this.onItemChangeListener = onItemChangeListener;
	}
	
	public void setTopPaddingTop(int padding) {
		topContainer.setPadding(0, padding, 0, 0);
	}

	private String exportToGallery(File source, String mime) {
		// A null mime counts as not GIF, so the export gets a .jpg name.
		boolean isGif = mime != null && mime.equalsIgnoreCase("image/gif");
		String exportName = buildExportFileName(isGif);
		return MediaFileUtils.copyToPictures(source.getAbsolutePath(), exportName);
	}

	private static String buildExportFileName(boolean isGif) {
		Date date = new Date(System.currentTimeMillis());
		// The quoted literal is printed as-is, giving IMG_export_ followed by yyyyMMdd_HHmmssSSS.
		// The milliseconds keep two quick saves from sharing a name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG_export'_yyyyMMdd_HHmmssSSS", Locale.getDefault());
		return dateFormat.format(date) + (isGif ? ".gif" : ".jpg");
	}

	private void showToast(String text, int duration) {

		// One Toast is reused, so a new message replaces the one showing instead of queueing
		// behind it. The lock guards its lazy creation.
		synchronized (this) {
			try {
				if (toast == null) {
					toast = Toast.makeText(context, text, duration);
				}
				toast.setText(text);
				toast.setDuration(duration);
				toast.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public  View getCurrentView(){
		if(adapter != null){
			return adapter.getPrimaryView() ;
		}
		return null ;
	}
    /**
     * Returns a bitmap only when the primary page is an MPTouchImageView that holds one; every
     * other case returns null.
     */
    public Bitmap getPrimaryImage() {
		if (adapter != null && adapter.getPrimaryView() != null ){
			if(adapter.getPrimaryView() instanceof MPTouchImageView){
				MPTouchImageView mpTouchImageView = (MPTouchImageView) adapter.getPrimaryView();
				if(mpTouchImageView == null){
					return null;
				}
				Bitmap bitmap = mpTouchImageView.getImageBitmap();
				if (bitmap != null){
					Logger.error(TAG, "getPrimaryImage: view "+mpTouchImageView.getWidth()+"-"+mpTouchImageView.getHeight()
									  +",bitmap "+bitmap.getWidth()+"-"+bitmap.getHeight());
					return bitmap;
				}
			}
		}
		return null;
	}
	public void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(LayoutRes.multi_images_frame, this);

		// On the first init saveDir is still null, so it falls back to the app directory. A later
		// init call keeps the value already set.
		if (TextUtils.isEmpty(saveDir)){
			saveDir = AppDirs.getAppDir(context).getAbsolutePath();
		}

		rootLayout = (RelativeLayout) this.findViewById(ResourceId.multi_images_frame_root);
		indicatorTv = (TextView) this.findViewById(ResourceId.tv_indicator);
		galleryViewPager = (HackyViewPager) this.findViewById(ResourceId.viewer);
		saveTv = (TextView) this.findViewById(ResourceId.btIvSave);
		//跳转圈子
		goToGroupButton = (ImageView) this.findViewById(ResourceId.go_to_group_pic);
		
		galleryViewPager.setiAnimClose(new BaseAnimCloseViewPager.AnimCloseListener() {

			@Override
			public void onPictureRelease(View currentPicture) {
				// Only an Activity context can be closed. It finishes with the down_out exit
				// animation and passes -1 for the enter animation.
				if (context instanceof Activity) {
					((Activity) context).finish();
					((Activity) context).overridePendingTransition(-1, AnimRes.down_out);
				}
			}

			@Override
			public void onOffsetChanged(float alpha) {
				indicatorTv.setAlpha(alpha);
				// originalTv is bound only near the end of init, so this relies on init having
				// finished before any drag.
				originalTv.setAlpha(alpha);
				saveTv.setAlpha(alpha);
				goToGroupButton.setAlpha(alpha);
			}

			@Override
			public void onDragStart()
			{
				return;
			}
		});
		
		adapter = new KDUrlPagerAdapter(context, mediaFiles);
		adapter.setOnPageEventListener(new BasePagerAdapter.OnPageEventListener() {
			@Override
			public void onPageClick(int position, Object... args) {
				if (onItemChangeListener != null) {
					onItemChangeListener.onItemClick(position);
				}

			}

			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				// int addition runs before string concatenation, so position 0 in a list of 5
				// shows "1/5".
				String indicator = currentIndex + 1 + "/" + mediaFiles.size();
				indicatorTv.setText(indicator);
				if (onItemChangeListener != null) {
					onItemChangeListener.onPageChanged(position);
				}
			}
		});
		galleryViewPager.setAdapter(adapter);
		// Keeps two built pages on each side of the current one.
		galleryViewPager.setOffscreenPageLimit(2);
		//在adapter设置完毕后，再设置位置，可以保证初次位置正确
		galleryViewPager.setCurrentItem(currentIndex);

		// At construction the list is still empty, so this shows "1/0" until data is set.
		String indicator = currentIndex + 1 + "/" + mediaFiles.size();
		indicatorTv.setText(indicator);

		originalTv = (TextView) this.findViewById(ResourceId.tv_original);
		topContainer = (RelativeLayout) this.findViewById(ResourceId.multi_images_frame_top_container);

	}

	public void setMediaList(List<BMediaFile> fileList, int index) {
		if (fileList == null){
			return;
		}
		mediaFiles.clear();
		mediaFiles.addAll(fileList);
		// Uses the index argument, so index 2 in a list of 4 shows "3/4".
		String indicator = index + 1 + "/" + fileList.size();
		indicatorTv.setText(indicator);
		adapter.setData(fileList);
		// Reattaching the adapter makes the pager rebuild its pages for the new data before it
		// jumps to index.
		galleryViewPager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		galleryViewPager.setCurrentItem(index);
	}
	
	/** 保存当前的图片 */
	public void saveCurrentImage() {
        // "mounted" is the value Environment reports when external storage is usable. Any other
        // state shows a message and stops.
        if (!"mounted".equals(Environment.getExternalStorageState())) { // sd card is not ready.
            showToast(context.getApplicationContext().getString(StringRes2.gallery_view_1), Toast.LENGTH_SHORT);
            return;
        }
		// currentIndex comes from the last page selection or setCurrentIndex. On an empty list,
		// get throws IndexOutOfBoundsException.
		final BMediaFile media = mediaFiles.get(currentIndex);
		if (media != null){
			final String path = nameProvider.provideName(media.getPath());
			// An empty name from the provider aborts with the failure message before any
			// background work starts.
			if (TextUtils.isEmpty(path)){
				showToast(context.getApplicationContext().getString(StringRes2.gallery_view_3), Toast.LENGTH_SHORT);
				return;
			}
			new AsyncTask() {
				// The name is joined to saveDir with no separator added, so it must begin with one
				// to land inside the directory.
				String targetPath = saveDir + path;
				File targetFile = new File(targetPath);
				String exportedPath ="";
				@Override
				protected Object doInBackground(Object[] params) {
					try {
						// A file already at the target path is reused. Otherwise Glide downloads
						// the original size, and targetFile is replaced by the file Glide returns.
						// Errors leave targetFile pointing at the missing path.
						if (null == targetFile || !targetFile.exists()) {
							FutureTarget future = Glide.with(context)
									.load(media.getPath())
									.downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
							targetFile = (File) future.get();
						}
					} catch (OutOfMemoryError e) {
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Object o) {
					// Runs on the main thread. A non-empty path returned by the copy counts as
					// success; an empty one shows the failure message.
					if (targetFile != null && targetFile.exists()) {
						exportedPath = exportToGallery(targetFile, media.getMime());
					}
					if (!TextUtils.isEmpty(exportedPath)) {
						showToast(context.getApplicationContext().getString(StringRes2.gallery_view_2), Toast.LENGTH_SHORT);
					} else {
						showToast(context.getApplicationContext().getString(StringRes2.gallery_view_3), Toast.LENGTH_SHORT);
					}
					super.onPostExecute(o);
				}

			}.execute();

		}
		else{
			showToast(context.getApplicationContext().getString(StringRes2.gallery_view_3), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Unlike setMediaList, this leaves the indicator text and the pager position unchanged.
	 * mediaFiles is created with the field, so the null check always passes.
	 */
	public void setMediaFiles(List<BMediaFile> medis){
		if(mediaFiles != null){
			mediaFiles.clear();
			mediaFiles.addAll(medis);
		}
		adapter.setData(medis);
		adapter.notifyDataSetChanged();
	}
	
	public void setCurrentIndex(int index){
		this.currentIndex = index;
		// These checks can only fail if init has not run, and every constructor runs it.
		if (indicatorTv == null) {
			throw new IllegalStateException("The mIndifyTv not initialized.");
		}
		if (galleryViewPager == null) {
			throw new IllegalStateException("The mGalleryViewPager not initialized.");
		}
		// With 3 items, index 2 passes and index 3 throws. currentIndex is assigned before the
		// check, so it keeps the value even when the check throws.
		if (mediaFiles.size() >= (currentIndex + 1)) {
			galleryViewPager.setCurrentItem(currentIndex);
			String indicator = currentIndex + 1 + "/" + mediaFiles.size();
			indicatorTv.setText(indicator);
		} else {
			throw new IllegalStateException("The value of currentIndex must be less than list.size().");
		}
	}
	
}
