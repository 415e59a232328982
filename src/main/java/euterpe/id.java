package euterpe;

/**
 * Id resource ids of the euterpe module (translate loading dialog), pointing at the app's R.
 */
public final class id {
    public static final int iv_translate_anim = com.yhej.yzj.R.id.iv_translate_anim;
}
