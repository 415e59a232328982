package face;

/**
 * Layouts of the face screens.
 */
public final class layout {
    public static final int act_face_enroll = com.yhej.yzj.R.layout.act_face_enroll;
    public static final int act_face_recognize = com.yhej.yzj.R.layout.act_face_recognize;
}
