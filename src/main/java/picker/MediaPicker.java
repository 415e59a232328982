package picker;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the photo picker for a result. The result carries the picked files as
 * {@link #EXTRA_MEDIA_PICK_DATA} (ArrayList of BMediaFile, in pick order) and whether the user
 * asked for the original files as {@link #EXTRA_OPEN_ORIGIN}.
 */
public class MediaPicker {

    public static final String EXTRA_MEDIA_PICK_DATA = "EXTRA_MEDIA_PICK_DATA";
    public static final String EXTRA_OPEN_ORIGIN = "EXTRA_OPEN_ORIGIN";
    static final String EXTRA_MAX_COUNT = "EXTRA_MAX_COUNT";
    static final String EXTRA_MODE = "EXTRA_MODE";
    static final String EXTRA_EDITABLE = "EXTRA_EDITABLE";
    static final String EXTRA_SHOW_CAMERA = "EXTRA_SHOW_CAMERA";
    static final String EXTRA_SHOW_ORIGIN = "EXTRA_SHOW_ORIGIN";
    static final String EXTRA_WATERMARK_DISABLED = "EXTRA_WATERMARK_DISABLED";
    static final String EXTRA_SHOW_PROGRESS = "EXTRA_SHOW_PROGRESS";

    private final Activity activity;
    private int maxCount = 9;
    private int mode = 1;
    private boolean editable;
    private boolean showCamera;
    private boolean showOrigin = true;
    private boolean watermarkDisabled = true;
    private boolean showProgress;

    private MediaPicker(Activity activity) {
        this.activity = activity;
    }

    public static MediaPicker from(Activity activity) {
        return new MediaPicker(activity);
    }

    /** Same as {@link #from(Activity)}. */
    public static MediaPicker with(Activity activity) {
        return from(activity);
    }

    /** Whether a picked photo may be edited before it is returned. */
    public MediaPicker setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    /** Whether the picker offers the camera as well. */
    public MediaPicker setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    /** One photo only (maxCount 1) when true. */
    public MediaPicker setSingleMode(boolean singleMode) {
        if (singleMode) {
            this.maxCount = 1;
        }
        return this;
    }

    /** Whether the picker offers to send the original files (it does unless told not to). */
    public MediaPicker setShowOrigin(boolean showOrigin) {
        this.showOrigin = showOrigin;
        return this;
    }

    /** Whether the caller adds no watermark to the picked photos (passed on with the request). */
    public MediaPicker setWatermarkDisabled(boolean watermarkDisabled) {
        this.watermarkDisabled = watermarkDisabled;
        return this;
    }

    /** Whether the caller shows its progress while it handles the picked photos (passed on with the request). */
    public MediaPicker setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    /** Same as {@link #start(int)}. */
    public void startForResult(int requestCode) {
        start(requestCode);
    }

    /** At most this many photos can be picked (9 unless set). */
    public MediaPicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /**
     * What may be picked: 1 (default) photos and videos, 0 photos only (traceless messages). The
     * picker lists photos, so both give photos.
     */
    public MediaPicker setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public void start(int requestCode) {
        Intent intent = new Intent(activity, MediaPickerActivity.class);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_EDITABLE, editable);
        intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(EXTRA_SHOW_ORIGIN, showOrigin);
        intent.putExtra(EXTRA_WATERMARK_DISABLED, watermarkDisabled);
        intent.putExtra(EXTRA_SHOW_PROGRESS, showProgress);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Same as {@link #setMaxCount(int)}. */
    public MediaPicker maxCount(int maxCount) {
        return setMaxCount(maxCount);
    }

    /** Same as {@link #setShowCamera(boolean)}. */
    public MediaPicker showCamera(boolean showCamera) {
        return setShowCamera(showCamera);
    }

    /** Same as {@link #setMode(int)}. */
    public MediaPicker mediaType(int mediaType) {
        return setMode(mediaType);
    }

    /** One photo only unless multiSelect. */
    public MediaPicker multiSelect(boolean multiSelect) {
        return setSingleMode(!multiSelect);
    }

    /** Same as {@link #setShowOrigin(boolean)}. */
    public MediaPicker showOriginOption(boolean showOrigin) {
        return setShowOrigin(showOrigin);
    }

    /** Same as {@link #setEditable(boolean)}. */
    public MediaPicker allowEdit(boolean allowEdit) {
        return setEditable(allowEdit);
    }

    /** Starts the picker; same as {@link #start(int)}. */
    public void requestCode(int requestCode) {
        start(requestCode);
    }
}
