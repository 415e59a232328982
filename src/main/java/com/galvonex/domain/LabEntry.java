package com.galvonex.domain;

import java.io.Serializable;

/**
 * One lab feature as the labs list shows it: id (0 message classify, 1 voice transfer, 2 lab
 * switch, 4 screenshot upload), its page title, the switch's text, a description and a picture.
 */
public class LabEntry implements Serializable {

    private final int id;
    private final String labTitle;
    private final String switchTips;
    private final String info;
    private final int bigResId;

    public LabEntry(int id, String labTitle, String switchTips, String info, int bigResId) {
        this.id = id;
        this.labTitle = labTitle;
        this.switchTips = switchTips;
        this.info = info;
        this.bigResId = bigResId;
    }

    public int getId() {
        return id;
    }

    public String getLabTitle() {
        return labTitle;
    }

    public String getSwitchTips() {
        return switchTips;
    }

    public String getInfo() {
        return info;
    }

    public int getBigResId() {
        return bigResId;
    }
}
