package com.galvonex.robot.request.bean;

/**
 * A chat robot as the server describes it; pinned messages of robots show it in place of a person.
 */
public class RobotCtoModel {

    public String robotId;
    public String robotName;
    /** Kind of robot as the server gives it; 0 and 1 are the company's own robots. */
    public int type;
    /** Description shown on the robot's info page. */
    public String robotDesc;
    /** Avatar path as the server gives it; formatRealImgUrl makes it loadable. */
    public String robotImg;

    public String getRobotId() {
        return robotId;
    }

    public String getRobotDesc() {
        return robotDesc;
    }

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

    /** 0 while the robot exists; other values: the robot was deleted on the server. */
    public int softDel;
}
