/*
 * Shows text in which each newline-separated line is cut to the view's content width on its own,
 * so a long line ends in an ellipsis instead of wrapping onto the next line. Both setting content
 * and a width change found during measurement call ellipsizeLines. That method splits the text,
 * drops blank lines, caps the line count at maxLines and rebuilds the text.
 */
package com.galvonex.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import styling.ViewStyler
import kotlin.math.min

/**
 *<pre>
 * 设置内容，会根据可显示宽度对每行分别省略显示
 * 注意：最好xml中强制设置最大行数
 *</pre>
 */
class MultiEllipsizeTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {
    var content: String? = null
        set(value) {
            field = value
            // Cleared here because ellipsizeLines returns early on empty content and would leave
            // the old text showing.
            if (value.isNullOrEmpty()) text = ""
            ellipsizeLines()
        }

    /**
     * Content width in pixels: measured width minus left and right padding. It stays 0 until the
     * first measure, so content set before layout appears only after onMeasure.
     */
    var showWidth: Float = 0f

    init {
        ViewStyler.applyAttributes(this, attrs)
    }

    private fun ellipsizeLines() {
        //没有内容或者没有可显示宽度则不能省略显示
        val contentText = content?.takeIf { showWidth>0 && it.isNotEmpty() } ?: return
        // Blank lines are dropped, so "a\n\nb" shows as two lines.
        val result = contentText.split("\n").filter {
            it.isNotEmpty()
        }
        if (result.isEmpty()) {
            text = ""
            return
        }
        val string = StringBuilder(ellipsizeLine(result[0]))
        //当有最大行数时，控制大于最大行数则不显示
        val max = if (maxLines > 0) min(result.size, maxLines) else result.size
        (1 until max).forEach {
            string.append("\n")
                    .append(ellipsizeLine(result[it]))
        }
        text = string.toString()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Only a changed width sets showWidth and rebuilds the text; equal widths map to null and
        // skip run, so repeated measure passes do not reset the text.
        measuredWidth.toFloat().let {
            val width = it - paddingLeft - paddingRight
            //如果宽度不变，则不需要处理
            if (width == showWidth) null
            else width
        }?.run {
            showWidth = this
            ellipsizeLines()
        }
    }

    private fun ellipsizeLine(text: CharSequence): CharSequence {
        // Uses the view's own paint and ellipsize mode, so the cut matches how the line is drawn;
        // a line that fits within showWidth comes back whole.
        return TextUtils.ellipsize(text, paint, showWidth, ellipsize)
    }
}
