package db;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.FileMsgEntity;

import java.io.File;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Turns messages into what other screens take.
 */
public final class MsgConvertUtils {

    private MsgConvertUtils() {
    }

    /**
     * The picture of a file message (an image or emotion) for the preview: its file on the server,
     * and the local copy when there is one.
     */
    public static ImageInfo toPreviewInfo(RecMessageItem message) {
        FileMsgEntity entity = message instanceof FileMsgEntity ? (FileMsgEntity) message : new FileMsgEntity(message);
        ImageInfo info = new ImageInfo();
        info.idOnServer = entity.fileId;
        info.fileId = entity.fileId;
        info.ext = entity.ext;
        info.fromServer = 1;
        info.isGifType = entity.isGif;
        info.isSecFile = entity.msgType == 15;
        if (!TextUtils.isEmpty(entity.localPath) && new File(entity.localPath).isFile()) {
            info.localPath = entity.localPath;
        }
        info.setMsgId(entity.msgId);
        info.setGroupId(entity.groupId);
        return info;
    }
}
