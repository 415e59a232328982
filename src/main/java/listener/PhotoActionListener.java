package listener;

import android.view.View;

import com.galvonex.attendance.data.external.PhotoUrl;

/**
 * Clicks on the clock-in photo list: a photo (null for the "add" cell) or its delete mark.
 */
public interface PhotoActionListener {

    void onPhotoClick(PhotoUrl photo, int position, View view);

    void onPhotoDelete(PhotoUrl photo, int position);
}
