package com.melvenix.android.dailog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.melvenix.android.config.ShareFileConfig
import com.melvenix.android.ui.viewmodel.WebFilePresenter
import com.yhej.yzj.R

/**
 * The "more" sheet of a file preview: a grid of what can be done with the file, each run by the
 * presenter. A file whose download is not allowed is offered only what keeps it off the device.
 */
class FileGridOpBottomDialog : BottomSheetDialogFragment() {
    private var config: ShareFileConfig? = null
    private var presenter: WebFilePresenter? = null

    fun setShareConfig(config: ShareFileConfig): FileGridOpBottomDialog = apply { this.config = config }

    fun setPresenter(presenter: WebFilePresenter?): FileGridOpBottomDialog = apply { this.presenter = presenter }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val activity = requireActivity()
        val file = config?.kdFileInfo
        val ops = mutableListOf<Pair<Int, () -> Unit>>(
            R.string.fm_op_forward to { presenter?.forward(activity, config?.sourceFrom ?: 0, file) },
            R.string.fm_op_save_cloud to { presenter?.saveToCloudDisk(activity, file) },
            R.string.fm_op_upload_pc to { presenter?.uploadPC(activity, file) })
        if (config?.isDownloadAllowed == true) {
            ops += R.string.fm_op_share to { presenter?.share(activity, file) }
            ops += R.string.fm_op_open_wps to { presenter?.openInWps(activity, file) }
            ops += R.string.fm_op_open_other to { presenter?.openOther(activity, file) }
        }
        val grid = GridLayout(activity)
        grid.columnCount = 3
        val padding = (16 * resources.displayMetrics.density).toInt()
        for ((text, op) in ops) {
            grid.addView(TextView(activity).apply {
                setText(text)
                setPadding(padding, padding, padding, padding)
                setOnClickListener {
                    dismiss()
                    op()
                }
            })
        }
        return grid
    }

    companion object {
        val tag: String = "FileGridOpBottomDialog"

        fun newInstance(): FileGridOpBottomDialog = FileGridOpBottomDialog()
    }
}
