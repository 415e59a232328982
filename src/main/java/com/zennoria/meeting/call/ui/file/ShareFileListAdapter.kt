/*
 * Binds each shared-file row: its title, a tip with the uploader, error or sharing state, its
 * conversion status and a type icon. A full bind sets everything. A payload bind reattaches the
 * more button's tag and listener and then refreshes only the parts named by Bundle keys: the
 * sharing key rebinds the tip, and the convert key rebinds both icon and tip. The more button
 * carries its row's model as its view tag, and taps on it go to the listener given to
 * setClickListener. The tip reads the current sharing state from MeetingSettings on every bind, so
 * a sharing change shows only after a rebind such as the sharing payload.
 */
package com.zennoria.meeting.call.ui.file

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.galvonex.common.ui.adapter.recyclerview.CommonPayloadsAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.utils.GlideRequestBuilder

import res.LayoutRes
import res.MeetingColorIds
import res.MeetingDimenIds
import res.MeetingDrawableIds
import res.MeetingStringIds
import res.MeetingViewIds

import logging.Logger

import androidext.isCurrentUser

import app.ui.MeetingSettings

import com.zennoria.meeting.call.helper.MeetingHelper

import db.ResourceUtils

import sharefile.ShareFileClickListener

class ShareFileListAdapter(
    context: Context,
    shareFileCtoModels: List<ShareFileCtoModel>
) : CommonPayloadsAdapter<ShareFileCtoModel>(
    context, LayoutRes.meeting_item_share_file, shareFileCtoModels
) {
    /**
     * While this is null, taps on the more button are dropped.
     */
    private var clickListener: ShareFileClickListener? = null

    override fun convert(
        holder: ViewHolder,
        shareFileCtoModel: ShareFileCtoModel,
        i: Int
    ) {
        // The more button is visible only to the file's uploader or to a user with file-manage
        // permission. Its tag holds the model so the shared click listener knows which row was
        // tapped.
        holder.setText(MeetingViewIds.meeting_item_share_file_title, shareFileCtoModel.fileName)
            .setVisible(MeetingViewIds.meeting_item_share_file_more,
                isCurrentUser(shareFileCtoModel.userId) || MeetingHelper.getInstance().hasFileManagePermission())
            .setTag(MeetingViewIds.meeting_item_share_file_more, shareFileCtoModel)
            .setOnClickListener(MeetingViewIds.meeting_item_share_file_more, moreClickListener)
        bindTip(holder, shareFileCtoModel)
        bindFileIcon(holder, shareFileCtoModel)
    }

    override fun convertWithPayloads(
        holder: ViewHolder,
        shareFileCtoModel: ShareFileCtoModel,
        i: Int,
        payloads: List<Any>
    ) {
        // The tag and listener are set again even on partial binds, so the tag matches the model
        // at this position.
        holder.setTag(MeetingViewIds.meeting_item_share_file_more, shareFileCtoModel)
            .setOnClickListener(MeetingViewIds.meeting_item_share_file_more, moreClickListener)
        // Payloads that are not Bundles are ignored. A Bundle holding both keys rebinds the tip
        // twice, once for each key.
        payloads.forEach {
            if (it is Bundle) {
                if (it.containsKey("PAYLOAD_SHARING")) {
                    Logger.e("convert", "PAYLOAD_SHARING")
                    bindTip(holder, shareFileCtoModel)
                }
                if (it.containsKey("PAYLOAD_CONVERT")) {
                    Logger.e("convert", "PAYLOAD_CONVERT")
                    bindFileIcon(holder, shareFileCtoModel)
                    bindTip(holder, shareFileCtoModel)
                }
            }
        }
    }

    // Picks the icon by file extension first, then by the file name
    private fun getFileIconRes(shareFileCtoModel: ShareFileCtoModel): Int {
        // Matching is case-sensitive. Example: fileExt "docx" gives the word icon. fileExt "PDF",
        // "xls" or null falls through to the name checks, so "notes.pdf" still gets the pdf icon
        // and "sheet.xls" ends at the unknown icon.
        shareFileCtoModel.fileExt?.let {
            when {
                TextUtils.equals("ppt", it) -> return MeetingDrawableIds.meeting_file_ppt
                TextUtils.equals("pptx", it) -> return MeetingDrawableIds.meeting_file_ppt
                TextUtils.equals("doc", it) -> return MeetingDrawableIds.meeting_file_word
                TextUtils.equals("docx", it) -> return MeetingDrawableIds.meeting_file_word
                TextUtils.equals("pdf", it) -> return MeetingDrawableIds.meeting_file_pdf
            }
        }
        // The ppt, doc and pdf checks include the dot while the pptx and docx checks do not.
        // endsWith is case-sensitive here as well.
        shareFileCtoModel.fileName.let {
            when {
                it.endsWith(".ppt") -> return MeetingDrawableIds.meeting_file_ppt
                it.endsWith("pptx") -> return MeetingDrawableIds.meeting_file_ppt
                it.endsWith(".doc") -> return MeetingDrawableIds.meeting_file_word
                it.endsWith("docx") -> return MeetingDrawableIds.meeting_file_word
                it.endsWith(".pdf") -> return MeetingDrawableIds.meeting_file_pdf
            }
        }
        return MeetingDrawableIds.meeting_file_unknown
    }

    fun setClickListener(listener: ShareFileClickListener?) {
        this.clickListener = listener
    }

    /**
     * One listener instance serves every row. The row is identified by the view tag, not by its
     * position.
     */
    private val moreClickListener = View.OnClickListener { v -> onMoreClicked(v) }

    private fun onMoreClicked(v: View) {
        // Views whose tag is not a model are ignored, and nothing happens when no listener has
        // been set.
        if (v.tag is ShareFileCtoModel) {
            clickListener?.onClick(v.tag as ShareFileCtoModel)
        }
    }

    private fun bindFileIcon(
        holder: ViewHolder,
        model: ShareFileCtoModel
    ) {
        // A file that is not yet converted successfully shows status text: the uploading text
        // while isConverting is set, and the failure text otherwise, each in its own colour.
        if (model.isSuccess) {
            holder.setVisible(MeetingViewIds.meeting_item_share_file_converting, false)
        } else {
            holder.setVisible(MeetingViewIds.meeting_item_share_file_converting, true)
                .setTextRes(MeetingViewIds.meeting_item_share_file_converting,
                    if (model.isConverting)
                        MeetingStringIds.meeting_file_uploading else MeetingStringIds.meeting_file_fail
                )
                .setTextColorRes(MeetingViewIds.meeting_item_share_file_converting,
                    if (model.isConverting)
                        MeetingColorIds.fct2 else MeetingColorIds.fc4
                )
        }
        // The type icon is loaded as the placeholder with rounded corners. Unsuccessful files also
        // get the fcu1_70 tint.
        GlideRequestBuilder.FACTORY.from(getContext())
            .withPlaceholder(getFileIconRes(model))
            .withCornerRadius(MeetingDimenIds.meeting_dp_4)
            .apply {
                if (!model.isSuccess) {
                    withTint(MeetingColorIds.fcu1_70)
                }
            }
            .into(holder.getView<View>(MeetingViewIds.meeting_item_share_file_icon) as ImageView)
    }

    private fun bindTip(
        holder: ViewHolder,
        model: ShareFileCtoModel
    ) {
        MeetingSettings.getInstance().sharing.let {
            // The file currently being shared takes priority: its tip shows the sharing text with
            // the file name stored in the sharing state, and the unsupported and uploader checks
            // are skipped.
            if (it.fileId == model.id)  {
                holder.setTextColorRes(
                    MeetingViewIds.meeting_item_share_file_tip, MeetingColorIds.fct2)
                    .setText(MeetingViewIds.meeting_item_share_file_tip,
                        ResourceUtils.getString(
                            MeetingStringIds.meeting_file_format_sharing, it.fileName))
                return
            }
        }

        // An unsupported file shows its errorMsg in fc4. Any other file shows the uploader's name,
        // wrapped in the me-variant string when the uploader is the current user.
        if (model.isUnSupportFile) {
            holder.setTextColorRes(MeetingViewIds.meeting_item_share_file_tip, MeetingColorIds.fc4)
                .setText(MeetingViewIds.meeting_item_share_file_tip, model.errorMsg)
        } else {
            holder.setTextColorRes(MeetingViewIds.meeting_item_share_file_tip, MeetingColorIds.fcu5)
                .setText(MeetingViewIds.meeting_item_share_file_tip,
                    if (isCurrentUser(model.userId))
                        ResourceUtils.getString(
                            MeetingStringIds.meeting_file_item_format_name_me,
                            model.name
                        )
                    else
                        model.name
                )
        }
    }

    companion object PayloadFactory {
        /**
         * Only the presence of the key matters, because convertWithPayloads checks containsKey and
         * never reads the value.
         */
        fun createSharingPayload(): Bundle =
            Bundle().also {
                it.putString("PAYLOAD_SHARING", "")
            }
    }
}
