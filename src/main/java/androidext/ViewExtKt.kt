/*
 * View helpers that move content below the status bar; each one does nothing unless the view's
 * context is an Activity.
 */
package androidext

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.ViewGroup
import com.galvonex.utils.ClickUtils
import screen.ScreenUtils

fun View.setOnShakeClickListener(listener: (View) -> Unit) = ClickUtils.setClickListener(this) {
    listener.invoke(this)
}

fun View.setStatusBarMargin() {
    val activity = context as? Activity ?: return
    // Assumes the layout params support margins; any other kind makes this cast throw
    // ClassCastException.
    val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
    layoutParams.topMargin = ScreenUtils.getStatusBarHeight(activity)
    this.layoutParams = layoutParams
}

fun View.setStatusBarPadding() {
    val activity = context as? Activity ?: return
    // Left, right and bottom padding are set to zero, replacing whatever was there.
    setPadding(0, ScreenUtils.getStatusBarHeight(activity), 0, 0)
}

/**
 * Returns whether the padding was applied, which happens only on API 23 and later.
 */
fun View.setStatusBarPaddingIfSupported(): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        setStatusBarPadding()
        true
    } else {
        false
    }
}
