/*
 * Compound LinearLayout that inflates the record-type layout into itself. When XML attributes are
 * given, it copies a drawable from its styleable into the icon's background and a string into the
 * text view.
 */
package com.galvonex.im.group.setting.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melvenix.client.R.styleable
import com.yhej.yzj.R
import kotlin.jvm.JvmOverloads

class GroupSettingRecordTypeView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.im_group_setting_record_type, this)
        // Without attrs, the icon and text keep the inflated layout's defaults.
        attrs?.let {
            context.obtainStyledAttributes(it, styleable.GroupSettingRecordTypeView)?.run {
                findViewById<ImageView>(R.id.im_group_setting_record_type_icon)?.background = getDrawable(0)
                findViewById<TextView>(R.id.im_group_setting_record_type_text)?.text = getString(2)
                // Recycling releases the TypedArray once both values have been read.
                recycle()
            }
        }
    }

}
