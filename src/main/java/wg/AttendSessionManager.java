package wg;

import com.galvonex.attendance.util.AttendDeviceInfo;
import com.galvonex.attendance.util.AttendanceAlertHelper;

/**
 * The state one visit of the smart-attendance home leaves behind: whether its location came late
 * and the success vibration. release ends the visit and clears both.
 */
public class AttendSessionManager {
    private static final AttendSessionManager INSTANCE = new AttendSessionManager();

    public static AttendSessionManager getInstance() {
        return INSTANCE;
    }

    public void release() {
        AttendanceAlertHelper.setLocationLate(false);
        AttendDeviceInfo.reset();
    }
}
