// A stand-in for the TouchGallery picture viewer library (ru.truba.touchgallery), which is not served: its picture bean.
package ru.truba.touchgallery.bean;

import java.io.Serializable;

/**
 * One picture for the gallery viewer: the id it has on the server (a message or file id), its
 * file id and extension, where it comes from (fromServer 1 = the file server, 0 = a message's own
 * picture), a local copy if there is one, its size in bytes, whether it is a GIF (isGifType 1) or
 * a secret file, and the message and group it belongs to.
 */
public class ImageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String idOnServer;
    public String fileId;
    public String ext;
    public int fromServer;
    public String localPath;
    public long mSize;
    public int isGifType;
    public boolean isSecFile;
    private String groupId;
    private String msgId;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
