/*
 * Shows a two-option sort popup, reports the picked option to the callback as 0 or 1 and then
 * closes itself, while updateTextColors highlights whichever option is current.
 */
package app.filter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import res.ColorRes2
import res.IdRes2
import res.LayoutRes

class SortPopupWindow(private val context: Context, private val callback: (Int) -> Unit) :
    PopupWindow(context), View.OnClickListener {

    private val activeTextView: TextView
    private val createTextView: TextView

    /**
     * Focusable and outside-touchable with a background set, so the popup takes input and a tap
     * outside it can dismiss it.
     */
    init {
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true
        setBackgroundDrawable(
            ResourcesCompat.getDrawable(
                context.resources,
                ColorRes2.transparent,
                null
            )
        )

        val view = LayoutInflater.from(context).inflate(LayoutRes.pop_filter_sort, null)
        contentView = view

        activeTextView = view.findViewById<TextView>(IdRes2.tv_active) as TextView
        createTextView = view.findViewById<TextView>(IdRes2.tv_create) as TextView

        view.findViewById<View>(IdRes2.ll_active)!!.setOnClickListener(this)
        view.findViewById<View>(IdRes2.ll_create)!!.setOnClickListener(this)
    }

    /**
     * Resets both labels to the normal color first, then highlights the one matching sort; any
     * value other than 0 or 1 leaves both plain.
     */
    fun updateTextColors(sort: Int) {
        activeTextView.setTextColor(context.resources.getColor(ColorRes2.fc1))
        createTextView.setTextColor(context.resources.getColor(ColorRes2.fc1))
        when (sort) {
            0 -> activeTextView.setTextColor(context.resources.getColor(ColorRes2.theme_fc18))
            1 -> createTextView.setTextColor(context.resources.getColor(ColorRes2.theme_fc18))
        }
    }

    /**
     * Ids map to the same codes updateTextColors uses (active 0, create 1); the popup dismisses on
     * every click it receives, even one with an unmatched id.
     */
    override fun onClick(v: View) {
        when (v.id) {
            IdRes2.ll_active -> callback(0)
            IdRes2.ll_create -> callback(1)
        }
        dismiss()
    }
}
