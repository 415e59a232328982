package locationutil;

/**
 * Names of the location types used by app.location.LocationManager.
 */
public class LocationUtils {

    /**
     * 1 = GPS first, 2 = network first (system default), 3 = third-party SDK.
     */
    public static String getTypeName(int type) {
        switch (type) {
            case 1:
                return "gps";
            case 2:
                return "network";
            case 3:
                return "third";
            default:
                return "unknown(" + type + ")";
        }
    }

    /** Whether assisted (intelligent) clock-in is on, as the smart-attendance switch says. */
    public static boolean isAssistantEnabled() {
        return clockrecord.ClockRecordHelper.isIntelliOpen();
    }
}
