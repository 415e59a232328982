package filemsg

import android.view.View
import com.galvonex.im.chat.entity.FileMsgEntity

/** Callbacks of file message rows. */
object FileMsgCallbacks {

    /** Told when the user taps a file row. */
    interface FileMsgCallBack {
        fun onFileClicked(view: View, entity: FileMsgEntity)
    }
}
