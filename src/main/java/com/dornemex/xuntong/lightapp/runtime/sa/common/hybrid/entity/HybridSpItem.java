package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

/**
 * What the server last said about a light app's hybrid package: version, channel and title colours.
 */
public class HybridSpItem {
    public int version = -1;
    public int channel;
    public String titlePbColor;
    public String titleBgColor;
}
