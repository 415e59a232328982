package qrpresenter;

import android.content.Intent;
import android.view.View;

import qrcode.GroupQRCodeView;

/**
 * Loads a group's QR code, switches its validity, and saves or shares the code's image.
 */
public interface GroupQRCodePresenter {

    void setView(GroupQRCodeView view);

    /** Reads the group ("intent_groupId") from the screen's intent. */
    void setIntent(Intent intent);

    void start();

    /** type 0: valid for a time, 1: permanent. */
    void switchValidType(String groupId, int type);

    /** The numbers in text, to highlight; null when it holds none. */
    String[] findNumbers(String text);

    void saveImage(View view, int mode);

    void saveInviteImage(View view, int mode);

    void share(View view, int mode);
}
