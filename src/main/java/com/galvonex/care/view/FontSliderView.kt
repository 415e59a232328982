package com.galvonex.care.view

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

/**
 * The font size slider of the care font settings: grades 1 to 5, one step each. The listener gets
 * the slider position whenever the user moves it.
 */
class FontSliderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SeekBar(context, attrs) {

    init {
        max = 4
    }

    val currentSlideGrade: Int
        get() = progress + 1

    fun setSliderGrade(grade: Int) {
        progress = grade - 1
    }

    fun setOnFontChangeListener(listener: (Float) -> Unit) {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    listener(progress.toFloat())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }
}
