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

    private final Activity activity;
    private int maxCount = 9;
    private int mode = 1;

    private MediaPicker(Activity activity) {
        this.activity = activity;
    }

    public static MediaPicker from(Activity activity) {
        return new MediaPicker(activity);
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
        activity.startActivityForResult(intent, requestCode);
    }
}
