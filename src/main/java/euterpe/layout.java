package euterpe;

/**
 * Layout resource ids of the euterpe module (translate loading dialog), pointing at the app's R.
 */
public final class layout {
    public static final int dialog_transalte = com.yhej.yzj.R.layout.dialog_transalte;
}
