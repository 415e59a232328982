package face;

/**
 * Texts of the face screens.
 */
public final class string {
    public static final int face_btn_enroll_now = com.yhej.yzj.R.string.face_btn_enroll_now;
    public static final int face_btn_capture_register = com.yhej.yzj.R.string.face_btn_capture_register;
    public static final int face_btn_capture_again = com.yhej.yzj.R.string.face_btn_capture_again;
    public static final int face_take_picture_error = com.yhej.yzj.R.string.face_take_picture_error;
    public static final int face_attend = com.yhej.yzj.R.string.face_attend;
    public static final int face_btn_recognize_sign_in = com.yhej.yzj.R.string.face_btn_recognize_sign_in;
    public static final int face_tips_net_available = com.yhej.yzj.R.string.face_tips_net_available;
}
