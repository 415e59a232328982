/*
 * Holds a view binding: inflate creates it through the listener and returns its root, getBinding
 * reads it, and clearBinding drops it.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

class ViewBindingHolder<VB : ViewBinding>(private val inflateListener: InflateListener<VB>? = null) {

    interface InflateListener<VB : ViewBinding> {

        fun inflateView(inflater: LayoutInflater,
                        container: ViewGroup?): VB

    }

    fun inflate(inflater: LayoutInflater,
                container: ViewGroup?): View {
        // Requires a listener passed to the constructor. getBinding likewise requires inflate or
        // setBinding to have run, with no clearBinding since.
        binding = inflateListener!!.inflateView(inflater, container)
        return getBinding().root
    }

    private var binding: VB? = null


    fun setBinding(binding: VB) {
        this.binding = binding
    }

    fun getBinding(): VB {
        return binding!!
    }

    fun clearBinding() {
        binding = null
    }
}
