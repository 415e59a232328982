package mh;

import com.yhej.yzj.R;

/**
 * Status bar colours of the smart-attendance screens.
 */
public final class Colors {
    public static final int fc6 = R.color.fc6;
    public static final int sa_bg_gray = R.color.sa_bg_gray;
    public static final int sa_common_mask_bg = R.color.sa_common_mask_bg;
}
