/*
 * Runs the media picker's preview screen on top of an activity and its presenter. It binds the
 * title bar, pager, send, edit and original controls, then answers clicks, page changes and the
 * pager's drag-to-close callbacks. The constructor only binds views and listeners. loadConfig must
 * run next, because it sets the config and adapter that the click, page-selection and offset
 * handlers and setupTitleBar read. Selection edits change the list from
 * presenter.getSelectedList() in place and are announced over EventBus, and confirmSelection and
 * cancelWithCapture end the flow by setting the activity result and finishing.
 */
package com.galvonex.mediapicker.ui.provider;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import logging.Logger;

import com.github.chrisbanes.photoview.BaseAnimCloseViewPager;
import com.github.chrisbanes.photoview.HackyViewPager;
import com.melvenix.android.ui.view.TitleBar;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.mediapicker.manage.MPreviewConfig;
import com.galvonex.mediapicker.ui.adapter.MediaPreviewAdapter;
import com.galvonex.utils.dialog.DialogUtils;

import db.ResourceUtils;
import db.ToastUtils;

import resource.AnimRes;
import resource.ColorRes2;
import resource.DrawableRes2;
import resource.IdRes2;
import resource.StringRes2;

import app.talrolia.MediaSelectionCache;

import event.SelectChangedEvent;
import event.SelectionUpdateEvent;

import statusbar.StatusBarUtils;

import medialist.MediaListUtils;

import java.util.ArrayList;
import java.util.List;

import listener.PreviewListener;

import presenter.PreviewPresenter;

import mediafile.FileUtils2;

import org.greenrobot.eventbus.EventBus;

public class MPreviewViewProvider implements View.OnClickListener, BaseAnimCloseViewPager.AnimCloseListener
        , PreviewListener, ViewPager.OnPageChangeListener {

    private TitleBar titleBar;
    private TextView sendText;

    private RelativeLayout bottomBar;
    private ImageView originalIcon;
    private TextView bottomOriginalText, editText;
    private HackyViewPager viewPager;

    private PreviewPresenter presenter;
    private Activity activity;

    private MPreviewConfig config;
    private MediaPreviewAdapter adapter;

    /**
     * Takes the activity from the presenter before bindViews, which looks every view up in it.
     * Click listeners are live from here on, but config and adapter stay null until loadConfig.
     */
    public MPreviewViewProvider(PreviewPresenter presenter) {
        this.presenter = presenter;
        this.activity = presenter.getActivity();
        bindViews(activity);
    }


    @Override
    public void onDragStart() {

    }

    @Override
    public void onPageItemClick(int position, Object itemData) {
        // Taps that arrive while the activity is already closing are ignored.
        if (activity.isFinishing()) {
            return;
        }
        // With pageFrom 3 a tap closes the preview instead of toggling the bars.
        if (config.pageFrom == 3) {
            activity.finish();
            return;
        }
        if (titleBar.getVisibility() == View.VISIBLE) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
        }

        // With hideBottomBar the bottom bar is left as loadConfig set it, so only the title bar
        // toggles.
        if (config.hideBottomBar) return;

        if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageItemLongClick(int position, Object itemData) {

    }

    @Override
    public void onOffsetChanged(float leftOffset) {
        // Only an offset of exactly 1f brings the bars back. Any other value, such as 0.6f
        // mid-drag, hides both with INVISIBLE, which keeps their layout space. The bottom bar
        // returns only when hideBottomBar is off.
        if (leftOffset == 1f) {
            titleBar.setVisibility(View.VISIBLE);
            if (!config.hideBottomBar) {
                bottomBar.setVisibility(View.VISIBLE);
            }
        } else {
            titleBar.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * The original flag lives as a Boolean tag on originalIcon, and a null tag counts as false.
     * Flipping it in either direction also adds the current page's file when it is not selected,
     * the list is below maxCount and singleType is off. For example, with maxCount 9 and 2
     * selected, the file becomes the third.
     */
    private void toggleOriginal() {
        Object tag = originalIcon.getTag();
        boolean isOpenOrigin = tag != null && (boolean) tag;
        isOpenOrigin = !isOpenOrigin;
        originalIcon.setTag(isOpenOrigin);
        presenter.setOpenOrigin(isOpenOrigin);
        originalIcon.setBackgroundResource(isOpenOrigin ? DrawableRes2.common_select_check : DrawableRes2.common_select_uncheck);

        List<BMediaFile> selected = presenter.getSelectedList();
        boolean hasCheckedChange = false;
        if (selected.size() < config.maxCount && !config.singleType) {
            BMediaFile currentFile = adapter.getCurrentFile();
            if (currentFile != null && MediaListUtils.indexOf(currentFile, selected) < 0
                    && selected.size() < config.maxCount) {
                selected.add(currentFile);
                titleBar.setRightBtnIcon(DrawableRes2.common_select_check);
                updateSendButton(selected);
                hasCheckedChange = true;
            }

        }


        // Posted on every toggle; the flag tells listeners whether the current file was added.
        EventBus.getDefault().post(new SelectChangedEvent(hasCheckedChange));
    }


    /**
     * Does nothing when there is no current file or its path is null or empty.
     */
    private void openMedia() {
        BMediaFile mediaFile = adapter.getCurrentFile();
        if (mediaFile != null && !TextUtils.isEmpty(mediaFile.getPath())) {
            FileUtils2.startEdit(activity, mediaFile.getPath());
        }
    }

    /**
     * Adds or removes the current page's file in the presenter's list. The video format, video
     * duration and GIF size checks run before the membership test, so a failing file shows its
     * message and the list stays unchanged either way.
     */
    private void toggleSelection() {
        BMediaFile currentFile = adapter.getCurrentFile();
        if (currentFile == null) return;

        if (currentFile instanceof VideoFile) {
            VideoFile videoFile = (VideoFile) currentFile;
            if (FileUtils2.isUnsupportedVideo(videoFile.getPath())) {
                DialogUtils.showTipDialog(activity, ResourceUtils.getString(StringRes2.mp_video_not_support_format),
                        ResourceUtils.getString(StringRes2.mp_i_know), null);
                return;
            }
            // Durations above 300000, as returned by getDuration(), are rejected with a dialog.
            if (videoFile.getDuration() > 300000L) {
                DialogUtils.showTipDialog(activity,
                        ResourceUtils.getString(StringRes2.mp_share_video_over_limit),
                        ResourceUtils.getString(StringRes2.mp_ok), null);
                return;
            }
        }

        // Only a PictureFile whose mime is exactly image/gif is size-checked; above 10485760 from
        // getSize() it is rejected with a toast.
        if (currentFile instanceof PictureFile && "image/gif".equals(currentFile.getMime())
                && currentFile.getSize() > 10485760L) {
            ResourceUtils.showToast(ResourceUtils.getString(StringRes2.mp_gif_over_limit));
            return;
        }

        List<BMediaFile> selected = presenter.getSelectedList();
        int index = MediaListUtils.indexOf(currentFile, selected);
        if (index >= 0) {
            selected.remove(index);
            titleBar.setRightBtnIcon(DrawableRes2.common_select_uncheck);
        } else {

            // A full list refuses the add and formats the hint with the current size, e.g. 9 when
            // maxCount is 9 and nine are selected.
            if (selected.size() >= config.maxCount) {
                String hint = ResourceUtils.getFormattedString(StringRes2.mp_max_select_count_limit,
                        String.valueOf(selected.size()));
                ToastUtils.show(activity, hint);
                return;
            }
            // In singleType mode the previous choice is dropped, so the list holds only the
            // current file afterwards.
            if (config.singleType) {
                selected.clear();
            }
            selected.add(currentFile);
            titleBar.setRightBtnIcon(DrawableRes2.common_select_check);
        }
        updateSendButton(selected);

        // Posted after every accepted add or remove; the early returns above post nothing.
        EventBus.getDefault().post(new SelectionUpdateEvent());
    }

    /**
     * Builds the result from the selected files, or from only the current page's file when nothing
     * is selected, copied into a new ArrayList along with the presenter's original flag.
     */
    private void confirmSelection() {
        Intent intent = new Intent();

        List<BMediaFile> selected = presenter.getSelectedList();
        ArrayList<BMediaFile> resultList;
        if (ResourceUtils.isEmpty(selected)) {
            resultList = new ArrayList<>();
            resultList.add(adapter.getCurrentFile());
        } else {
            resultList = new ArrayList<>(selected);
        }
        final boolean isOpenOrigin = presenter.isOpenOrigin();

        // Every file must pass the same video and GIF checks as toggleSelection. The first failure
        // shows its message and returns without setting a result, so the preview stays open.
        if (!ResourceUtils.isEmpty(resultList)) {
            for (BMediaFile file : resultList) {
                if (file instanceof VideoFile) {
                    VideoFile videoFile = (VideoFile) file;
                    if (FileUtils2.isUnsupportedVideo(videoFile.getPath())) {
                        DialogUtils.showTipDialog(activity, ResourceUtils.getString(StringRes2.mp_video_not_support_format),
                                ResourceUtils.getString(StringRes2.mp_i_know), null);
                        return;
                    }
                    if (videoFile.getDuration() > 300000L) {
                        DialogUtils.showTipDialog(activity,
                                ResourceUtils.getString(StringRes2.mp_share_video_over_limit),
                                ResourceUtils.getString(StringRes2.mp_ok), null);
                        return;
                    }
                }

                if (file instanceof PictureFile && "image/gif".equals(file.getMime())
                        && file.getSize() > 10485760L) {
                    ResourceUtils.showToast(ResourceUtils.getString(StringRes2.mp_gif_over_limit));
                    return;
                }
            }
        }

        intent.putExtra("EXTRA_MEDIA_PICK_DATA", resultList);
        intent.putExtra("EXTRA_OPEN_ORIGIN", isOpenOrigin);

        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Looks up the controls by id in the activity's layout and routes their clicks to onClick; the
     * title bar's right button gets its listener later, in setupTitleBar.
     */
    private void bindViews(Activity activity) {
        titleBar = activity.findViewById(IdRes2.titlebar);
        sendText = activity.findViewById(IdRes2.tv_send_image);
        viewPager = activity.findViewById(IdRes2.gallery);
        bottomBar = activity.findViewById(IdRes2.bottom_bar);
        originalIcon = activity.findViewById(IdRes2.bottom_original_pic);
        bottomOriginalText = activity.findViewById(IdRes2.bottom_original_text);
        editText = activity.findViewById(IdRes2.tv_edit);

        sendText.setOnClickListener(this);
        editText.setOnClickListener(this);
        originalIcon.setOnClickListener(this);
        bottomOriginalText.setOnClickListener(this);
        viewPager.setiAnimClose(this);
    }


    /**
     * Dispatches by view identity. The top-right button matches only after setupTitleBar has
     * attached this listener to it.
     */
    @Override
    public void onClick(View v) {
        if (v == sendText) {
            confirmSelection();
        } else if (v == editText) {
            openMedia();
        } else if (v == bottomOriginalText || v == originalIcon) {
            toggleOriginal();
        } else if (v == titleBar.getTopRightBtn()) {
            toggleSelection();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Shows the new page's check mark and a title such as 3/12 for position 2 of 12 items. A null
     * file leaves the bar unchanged.
     */
    @Override
    public void onPageSelected(int position) {
        BMediaFile file = adapter.getFile(position);
        if (file != null) {
            boolean isChecked = MediaListUtils.indexOf(file, presenter.getSelectedList()) != -1;
            titleBar.setRightBtnIcon(isChecked ? DrawableRes2.common_select_check : DrawableRes2.common_select_uncheck);
            titleBar.setTopTitle((position + 1) + "/" + adapter.getCount());
            updateSelectState(file, presenter.getSelectedList());
        }
    }

    /**
     * Sets the check icon from membership in the given list and enables the edit button only for a
     * PictureFile.
     */
    private void updateSelectState(BMediaFile file, List<BMediaFile> selectedList) {
        boolean isChecked = MediaListUtils.indexOf(file, selectedList) >= 0;
        titleBar.setRightBtnIcon(isChecked ? DrawableRes2.common_select_check
                : DrawableRes2.common_select_uncheck);
        editText.setEnabled(file instanceof PictureFile);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Reads config.hideTopBar, so it must run after loadConfig. With that flag the right button is
     * INVISIBLE but stays enabled with this listener.
     */
    public void setupTitleBar() {
        titleBar.setFullScreenBar(activity);
        StatusBarUtils.setStatusBarColor(activity, ColorRes2.transparent);

        titleBar.setTitlebarBackground(activity.getResources().getColor(ColorRes2.fc1_50));
        titleBar.getTopTitleView().setTextColor(activity.getResources().getColor(ColorRes2.fc6));
        titleBar.setRightBtnStatus(View.VISIBLE);

        titleBar.setLeftBtnIcon(DrawableRes2.selector_nav_back_dark_v8_mp);
        if (config.hideTopBar) {
            titleBar.setRightBtnStatus(View.INVISIBLE);
        }
        titleBar.setRightBtnEnable(true);
        titleBar.setTopRightClickListener(this);
    }

    /**
     * Returns early, changing nothing, if the presenter has no config. With pageFrom 1 the pages
     * are a copy of the current folder's files from MediaSelectionCache, or an empty list when
     * there is no folder; otherwise they are config.displayFileList. The send button and check
     * mark start from the cache's selected files.
     */
    public void loadConfig() {

        MPreviewConfig config = presenter.getConfig();
        if (config == null) return;
        this.config = config;

        final boolean showOriginal = this.config.showOriginal;
        originalIcon.setVisibility(showOriginal ? View.VISIBLE : View.INVISIBLE);
        bottomOriginalText.setVisibility(showOriginal ? View.VISIBLE : View.INVISIBLE);
        final boolean isOpenOrigin = presenter.isOpenOrigin();
        originalIcon.setTag(isOpenOrigin);
        originalIcon.setBackgroundResource(isOpenOrigin ? DrawableRes2.common_select_check : DrawableRes2.common_select_uncheck);
        editText.setVisibility(this.config.showEdit ? View.VISIBLE : View.INVISIBLE);
        viewPager.setEnableGestureClose(this.config.enableGesture);


        MediaSelectionCache sel = MediaSelectionCache.getInstance();
        List<BMediaFile> selected = sel.getSelectedFiles();

        if (config.pageFrom == 1) {
            MediaFolder folder = sel.getCurrentFolder();
            ArrayList<BMediaFile> folderFiles;
            if (folder != null) {
                folderFiles = new ArrayList<>(folder.getMediaFileList());
            } else {
                folderFiles = new ArrayList<>();
            }
            adapter = new MediaPreviewAdapter(activity, folderFiles);
        } else {
            adapter = new MediaPreviewAdapter(activity, this.config.displayFileList);
        }
        adapter.setSelectedMap(sel.getSelectedMap());
        adapter.setPreviewListener(this);
        int lastPos = this.config.anchorPosition;
        adapter.setCurrentPosition(lastPos);
        // The page listener is attached only after setCurrentItem, so the initial jump to
        // anchorPosition does not reach onPageSelected. The first page's state is applied by
        // updateSelectState at the end instead.
        viewPager.setAdapter(adapter);
        titleBar.getTopTitleView().setVisibility(View.INVISIBLE);
        viewPager.setCurrentItem(lastPos);
        viewPager.setOnPageChangeListener(this);

        if (config.hideBottomBar) {
            bottomBar.setVisibility(View.INVISIBLE);
        }
        updateSendButton(selected);
        updateSelectState(adapter.getCurrentFile(), selected);
    }

    /**
     * Rewrites the label from scratch each time, confirm or send depending on fromJs, so the count
     * is never appended twice. The count is added only with showCountOnSendBtn, a non-empty list
     * and singleType off; three files give the label followed by (3).
     */
    private void updateSendButton(List<BMediaFile> selectedList) {
        sendText.setText(ResourceUtils.getString(config.fromJs ? StringRes2.mp_confirm
                : StringRes2.mp_send));
        if (config.showCountOnSendBtn && !ResourceUtils.isEmpty(selectedList)
                && !config.singleType) {
            sendText.append("(" + selectedList.size() + ")");
        }
    }


    /**
     * Returns config.launchedByCapture under EXTRA_LAUNCHED_CAPTURE with RESULT_CANCELED, so
     * config must already be set by loadConfig.
     */
    public void cancelWithCapture() {
        Intent data = new Intent();
        data.putExtra("EXTRA_LAUNCHED_CAPTURE", config.launchedByCapture);
        activity.setResult(Activity.RESULT_CANCELED, data);
        activity.finish();
    }

    @Override
    public void onPictureRelease(View view) {
        activity.finish();
        //退出预览
        activity.overridePendingTransition(-1, AnimRes.down_out);
    }


    /**
     * Passes both paths to the adapter, which must already exist from loadConfig.
     */
    public void onRefreshEditedMapEvent(String previewPath, String editPath) {
        Logger.e("MediaPicker", "onRefreshEditedMapEvent: originPath=" + previewPath + "\n,editPath =" + editPath);
        adapter.updateEditedPath(previewPath, editPath);
    }

    /**
     * Null-safe, so it can run even when loadConfig returned before creating the adapter.
     */
    public void releaseAdapter() {
        if (adapter != null) {
            adapter.release();
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.onActivityResult(requestCode, resultCode, data);
    }
}
