package com.galvonex.robot.request.bean;

/**
 * A chat robot as the server describes it; pinned messages of robots show it in place of a person.
 */
public class RobotCtoModel {

    public String robotName;
    /** Avatar path as the server gives it; formatRealImgUrl makes it loadable. */
    public String robotImg;

    public String getRobotName() {
        return robotName;
    }

    public String getRobotImg() {
        return robotImg;
    }

    /**
     * The avatar URL to load: absolute URLs stay as they are, server paths get the base URL in
     * front; null or empty gives null.
     */
    public static String formatRealImgUrl(String robotImg) {
        if (robotImg == null || robotImg.isEmpty()) {
            return null;
        }
        if (robotImg.startsWith("http://") || robotImg.startsWith("https://")) {
            return robotImg;
        }
        return com.melvenix.android.util.UrlUtils.createDefaultUrl(robotImg);
    }
}
