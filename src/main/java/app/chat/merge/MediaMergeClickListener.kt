/*
 * This is a single callback contract for merge rows: media clicks, plus the inherited operation
 * and app-share callbacks.
 */
package app.chat.merge

import com.melvenix.android.domain.MarkMedia

import chat.message.BaseOperation
import chat.message.MessageActions

interface MediaMergeClickListener : BaseOperation.Callback, MessageActions.AppShareCallback {

    fun onMediaClick(media: MarkMedia)
}
