/*
 * A bottom sheet for a mini app showing its name and icon, a vertical list of custom items and a
 * horizontal row of options. Both lists come from params.bottomSheetJson: "itemList" is read into
 * BottomItem rows and "optionList" into BottomOption entries, with help and reload added by the
 * dialog itself. onViewCreated looks up the views, then binds the item menu and the option menu. A
 * tap in either list forwards the entry's callbackId, and for options its key, to optionClick,
 * then dismisses the sheet.
 */
package com.galvonex.web.miniapp.widget

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yhej.yzj.R
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import org.json.JSONArray
import org.json.JSONObject
import image.ImageLoader
import miniappmenu.BottomItem
import miniappmenu.BottomOption
import miniappmenu.BottomOptionClickListener

class MiniAppBottomDialog(
    private val params: Params,
    val optionClick: BottomOptionClickListener
) : BottomSheetDialogFragment() {

    companion object {
        val logTag: String = MiniAppBottomDialog::class.java.simpleName

        fun create(
            params: Params,
            bottomOptionClickListener: BottomOptionClickListener
        ): MiniAppBottomDialog {
            return MiniAppBottomDialog(params, bottomOptionClickListener)
        }
    }

    /**
     * lateinit views are assigned in onViewCreated; touching them earlier throws.
     */
    private lateinit var appNameView: TextView
    private lateinit var appIconView: ImageView
    private lateinit var itemMenuView: RecyclerView
    private lateinit var optionMenuView: RecyclerView

    /**
     * Entries that are not JSON objects are skipped, and a missing text or callbackId becomes an
     * empty string.
     */
    private fun parseItems(items: JSONArray?): MutableList<BottomItem> {
        val parsedList = mutableListOf<BottomItem>()
        if (items != null) {
            (0 until items.length()).forEach { index ->
                val item = items.optJSONObject(index)
                if (item != null) {
                    val text = item.optString("text", "")
                    val callbackId = item.optString("callbackId", "")
                    parsedList.add(BottomItem(text, callbackId))
                }
            }
        }
        return parsedList
    }

    private fun buildOptionList(items: JSONArray?): MutableList<BottomOption> {
        val optionList = mutableListOf<BottomOption>()
        // A single help instance is shared, so a callbackId set later in the loop also reaches the
        // copy already added when showHelp is true.
        val help =
            BottomOption("help", "", R.string.mini_app_bottom_operation_help, R.drawable.vector_mini_app_help)
        // With showHelp the help entry is always first; otherwise it shows only if the JSON lists
        // "help", at that position.
        if (params.showHelp) {
            optionList.add(help)
        }
        if (items != null) {
            (0 until items.length()).forEach { index ->
                val item = items.optJSONObject(index)
                if (item != null) {
                    val key = item.optString("key", "")
                    val callbackId = item.optString("callbackId", "")
                    when (key) {
                        "help" -> {
                            // A later "help" entry overwrites the callbackId set by an earlier
                            // one.
                            help.callbackId = callbackId
                            if (!params.showHelp) {
                                optionList.add(help)
                            }
                        }
                        "setting" -> {
                            optionList.add(
                                BottomOption(
                                    key,
                                    callbackId,
                                    R.string.mini_app_bottom_operation_settings,
                                    R.drawable.vector_mini_app_settings
                                )
                            )
                        }
                        "about" -> {
                            optionList.add(
                                BottomOption(
                                    key,
                                    callbackId,
                                    R.string.mini_app_bottom_operation_about,
                                    R.drawable.vector_mini_app_about
                                )
                            )
                        }
                        else -> {
                            // unknown keys are ignored
                        }
                    }
                }
            }
        }

        // Reload is appended after all parsed options, so it is always the last entry and carries
        // an empty callbackId.
        optionList.add(
            BottomOption(
                "reload",
                "",
                R.string.mini_app_bottom_operation_reload,
                R.drawable.vector_mini_app_refresh
            )
        )

        return optionList
    }

    private fun bindItemMenu() {
        val json = params.bottomSheetJson
        val itemList: MutableList<BottomItem> = parseItems(json?.optJSONArray("itemList"))
        // Hides the item list entirely when bottomSheetJson is null or has no usable itemList.
        if (itemList.isEmpty()) {
            itemMenuView.visibility = View.GONE
        } else {
            val adapter = MiniAppBottomItemdapter(
                context!!,
                itemList
            )

            // Shows at most five rows before the list scrolls; spacing matches the divider height
            // so the cap includes the dividers between rows.
            val layoutManager = MaxCountLayoutManager(context!!)
            layoutManager.setMaxCount(5)
            layoutManager.setItemSpacing(context!!.resources.getDimensionPixelSize(R.dimen.common_dp_divider))

            itemMenuView.layoutManager = layoutManager

            itemMenuView.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(view!!.context)
                    .colorResId(R.color.dividing_line)
                    .sizeResId(R.dimen.common_dp_divider)
                    .build()
            )

            adapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                    // position indexes the same list handed to the adapter, so it maps straight to
                    // the tapped entry.
                    optionClick.onItemClick(itemList[position].callbackId)
                    // State-loss-tolerant dismiss lets a tap still close the sheet after the host
                    // has saved its state.
                    dismissAllowingStateLoss()
                }
            })
            itemMenuView.adapter = adapter
        }
    }

    private fun bindOptionMenu() {
        val json = params.bottomSheetJson
        val optionList: MutableList<BottomOption> = buildOptionList(json?.optJSONArray("optionList"))
        if (optionList.isEmpty()) {
            optionMenuView.visibility = View.GONE
        } else {
            val adapter = MiniAppBottomOptionAdapter(
                context!!,
                optionList
            )

            // Options are laid out in one horizontal row.
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            optionMenuView.layoutManager = layoutManager

            adapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                    optionClick.onOptionClick(optionList[position].key, optionList[position].callbackId)
                    dismissAllowingStateLoss()
                }
            })
            optionMenuView.adapter = adapter
        }
    }

    private fun clearContainerBackground(contentView: View) {
        // Casts without a null check, so it must run only after the content view is attached to
        // the sheet container.
        val parent = contentView.parent as View
        // Makes the bottom sheet container transparent so only the inflated layout's own
        // background shows.
        parent.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val contentView = inflater.inflate(R.layout.dialog_miniapp_bottom, container, false)
        // Posted because the view is inflated detached and gains its parent only after
        // onCreateView returns.
        contentView.post {
            clearContainerBackground(contentView)
        }
        return contentView
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        appIconView = view.findViewById(R.id.iv_mini_app_icon)
        appNameView = view.findViewById(R.id.tv_mini_app_name)

        appNameView.text = params.appName
        // With no bitmap the icon view keeps whatever the layout defines.
        if (params.bitmapLogo != null) {
            ImageLoader.loadBitmap(
                context,
                params.bitmapLogo,
                appIconView,
                R.drawable.mini_app_appicon_more,
                false
            )
        }

        view.findViewById<View>(R.id.iv_mini_app_close).setOnClickListener {
            dismissOnCloseClick(this, it)
        }

        itemMenuView = view.findViewById(R.id.rv_mini_app_item_menu)
        optionMenuView = view.findViewById(R.id.rv_mini_app_option_menu)

        // Runs after both RecyclerViews are looked up, since the binders use them.
        bindItemMenu()
        bindOptionMenu()

    }

    /**
     * showHelp is a var, so it can change after the dialog is built, but it is read only when the
     * option list is built.
     */
    data class Params(val appName: String?, val bitmapLogo: Bitmap?, val bottomSheetJson: JSONObject?, var showHelp: Boolean)

    private fun dismissOnCloseClick(dialog: MiniAppBottomDialog, view: View) {
        dialog.dismissAllowingStateLoss()
    }

}
