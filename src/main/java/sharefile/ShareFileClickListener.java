package sharefile;

import com.zennoria.meeting.call.ui.file.ShareFileCtoModel;

/**
 * A shared file's more button was tapped.
 */
public interface ShareFileClickListener {
    void onClick(ShareFileCtoModel model);
}
