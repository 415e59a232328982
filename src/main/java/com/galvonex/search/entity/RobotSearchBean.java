package com.galvonex.search.entity;

import java.io.Serializable;

/**
 * A chat robot found by name.
 */
public class RobotSearchBean implements Serializable {

    public String robotName;
    public String robotImg;
}
