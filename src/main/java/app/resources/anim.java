package app.resources;

/**
 * Window animation styles for dialogs (Window.setWindowAnimations takes a style id).
 */
public final class anim {
    public static final int dialog_alpha = com.yhej.yzj.R.style.dialog_alpha;
}
