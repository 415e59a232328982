package indicator;

import com.yhej.yzj.R;

/**
 * Tips shown on the invite screens.
 */
public final class AttendEvent {

    /** Typed text that is no mobile number cannot be invited. */
    public static final int INVITE_TIP = R.string.invite_tip_enter_phone;

    private AttendEvent() {
    }
}
