package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

/**
 * One hybrid package stored on the device: its version and channel.
 */
public class HybridAppEntry {
    private final int ver;
    private final int channel;

    public HybridAppEntry(int ver, int channel) {
        this.ver = ver;
        this.channel = channel;
    }

    public int getVer() {
        return ver;
    }

    public int getChannel() {
        return channel;
    }
}
