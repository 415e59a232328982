package com.galvonex.mediapicker.bean;

/**
 * A video to send: its path, length in milliseconds, size in bytes, and the ids of its media store
 * entry and thumbnail (-1 when the file does not come from the media store).
 */
public class VideoFile extends BMediaFile {

    private static final long serialVersionUID = 1L;

    private String path;
    private long duration;
    private long size;
    private int localId;
    private int videoThumbId;

    public VideoFile() {
        super(null);
    }

    @Override
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getVideoThumbId() {
        return videoThumbId;
    }

    public void setVideoThumbId(int videoThumbId) {
        this.videoThumbId = videoThumbId;
    }
}
