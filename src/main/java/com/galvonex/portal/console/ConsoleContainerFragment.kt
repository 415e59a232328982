package com.galvonex.portal.console

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * The portal console: a scrolling text of the records of the activity's ConsoleViewModel. Tells
 * its listener when it is shown (true) or hidden (false).
 */
class ConsoleContainerFragment : Fragment() {

    private var onVisibilityChanged: ((Boolean) -> Unit)? = null

    fun setOnVisibilityChanged(listener: (Boolean) -> Unit) {
        onVisibilityChanged = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val textView = TextView(inflater.context)
        ConsoleViewModel.attach(requireActivity()).text.observe(viewLifecycleOwner) { textView.text = it }
        return ScrollView(inflater.context).apply {
            setBackgroundColor(0xCC000000.toInt())
            textView.setTextColor(Color.WHITE)
            addView(textView)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        onVisibilityChanged?.invoke(!hidden)
    }

    companion object {
        fun newInstance() = ConsoleContainerFragment()
    }
}
