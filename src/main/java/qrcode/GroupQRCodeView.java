package qrcode;

import android.graphics.Bitmap;

/**
 * The group QR code screen as its presenter drives it.
 */
public interface GroupQRCodeView {

    /** The code is loaded (or switched); code is the server's answer code. */
    void showDefaultView(int code);

    /** The save button's text; flag 3 saves the code image, 1 the invite image. */
    void setSaveTip(String textTips, int flag);

    void setLastMode(int flag);

    void showUserInfo(String photoUrl, String name, String jNumber);

    void showQRCode(Bitmap bit);

    /** vaild: -1 no choice, 0 time-limited only, 1 time-limited or permanent. */
    void showValidTime(String text, int vaild);

    void showValidText(String defaultText);
}
