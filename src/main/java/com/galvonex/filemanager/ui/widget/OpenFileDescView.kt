/*
 * Shows one row describing a local file: a type icon, a type label and the path, which setFileType
 * picks from an OpenLocalFileType. The child views are looked up in onFinishInflate, so the view
 * must be inflated from a layout containing those ids before setFileType is called, or its !!
 * accesses throw. Each call also sets the whole view's visibility from the path it is given.
 */
package com.galvonex.filemanager.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.galvonex.common.ui.widget.RoundImageView
import com.galvonex.filemanager.api.core.OpenLocalFileType

import res.RDrawable
import res.RId
import res.RString

class OpenFileDescView : RelativeLayout {

    /**
     * Set in onFinishInflate and null until then, like the other child fields.
     */
    private var icon: RoundImageView? = null
    private var typeText: TextView? = null
    private var descText: TextView? = null
    private var divider: View? = null


    /**
     * Matches on value rather than on the enum constant, and each branch does the same three steps
     * with a different icon and label. A null or blank path hides the whole view but the content
     * is still set: (PDF, "  ") leaves the PDF icon behind a GONE view, and a later call with
     * "a.pdf" shows it.
     */
    fun setFileType(openLocalFileType: OpenLocalFileType, path: String?) {
        // A value that no branch matches changes nothing, so visibility and content stay as the
        // previous call left them.
        when (openLocalFileType.value) {
            OpenLocalFileType.PDF.value -> {
                visibility = if (path.isNullOrBlank()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                icon!!.setImageResource(RDrawable.v10_file_icon_pdf)
                typeText!!.setText(RString.fm_local_file_type_pdf)
                // The path is shown exactly as passed, with no trimming or shortening.
                descText!!.text = path

            }
            OpenLocalFileType.EXCEL.value -> {
                visibility = if (path.isNullOrBlank()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                icon!!.setImageResource(RDrawable.v10_file_icon_xls)
                typeText!!.setText(RString.fm_local_file_type_xls)
                descText!!.text = path
            }
            OpenLocalFileType.PPT.value -> {
                visibility = if (path.isNullOrBlank()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                icon!!.setImageResource(RDrawable.v10_file_icon_ppt)
                typeText!!.setText(RString.fm_local_file_type_ppt)
                descText!!.text = path
            }
            OpenLocalFileType.ZIP.value -> {
                visibility = if (path.isNullOrBlank()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                icon!!.setImageResource(RDrawable.v10_file_icon_zip)
                typeText!!.setText(RString.fm_local_file_type_zip)
                descText!!.text = path
            }
            OpenLocalFileType.VIDEO.value -> {
                visibility = if (path.isNullOrBlank()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                icon!!.setImageResource(RDrawable.v10_file_icon_video)
                typeText!!.setText(RString.fm_local_file_type_video)
                descText!!.text = path
            }
            OpenLocalFileType.AUDIO.value -> {
                visibility = if (path.isNullOrBlank()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                icon!!.setImageResource(RDrawable.v10_file_icon_voice)
                typeText!!.setText(RString.fm_local_file_type_audio)
                descText!!.text = path
            }
            OpenLocalFileType.WORD.value -> {
                visibility = if (path.isNullOrBlank()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                icon!!.setImageResource(RDrawable.v10_file_icon_doc)
                typeText!!.setText(RString.fm_local_file_type_word)
                descText!!.text = path
            }
            OpenLocalFileType.TXT.value -> {
                visibility = if (path.isNullOrBlank()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                icon!!.setImageResource(RDrawable.v10_file_icon_text)
                typeText!!.setText(RString.fm_local_file_type_txt)
                descText!!.text = path
            }
            // The fallback branch uses the unknown-file icon and the shared comm_str_other label
            // instead of a file-manager type string.
            OpenLocalFileType.OTHER.value -> {
                visibility = if (path.isNullOrBlank()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                icon!!.setImageResource(RDrawable.v10_file_icon_unknow)
                typeText!!.setText(RString.comm_str_other)
                descText!!.text = path
            }
        }
    }

    /**
     * Runs after the XML children are attached, so these lookups can find them; a view built in
     * code with no children keeps all four fields null.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        icon = findViewById(RId.ivIcon)
        typeText = findViewById(RId.tvOpenFileType)
        descText = findViewById(RId.tvOpenFileTypeDesc)
        divider = findViewById(RId.divider)
    }

    /**
     * The two-argument constructor is the one layout inflation calls; all three only delegate to
     * RelativeLayout.
     */
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
}
