package euterpe;

/**
 * Drawable resource ids of the euterpe module (translate loading dialog), pointing at the app's R.
 */
public final class drawable {
    public static final int anim_translating = com.yhej.yzj.R.drawable.anim_translating;
}
