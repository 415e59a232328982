/*
 * Callbacks for a profile screen that shows person data with an open id, an avatar bitmap, follow
 * status and a loading dialog.
 */
package contact.view;

import android.graphics.Bitmap;

import com.dornemex.eas.eclite.model.PersonInfo;

public interface PersonInfoView {
    void showPersonInfo(PersonInfo data, String openId);

    void showLoadingDialog();

    void showAvatar(Bitmap bitmap);

    void setFollowed(boolean status);

    void hideLoadingDialog();
}
