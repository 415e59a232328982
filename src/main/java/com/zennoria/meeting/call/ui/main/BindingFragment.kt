package com.zennoria.meeting.call.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding

/**
 * A meeting fragment whose view is the root of the binding createBinding makes.
 */
abstract class BindingFragment<B : ViewBinding> : Fragment() {

    lateinit var binding: B
        private set

    /** A fragment overrides this or inflateBinding. */
    open fun createBinding(inflater: LayoutInflater, container: ViewGroup?): B = inflateBinding(inflater, container)

    open fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): B =
        throw UnsupportedOperationException(javaClass.simpleName + " inflates no layout")

    fun rootBinding(): B = binding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = createBinding(inflater, container)
        return binding.root
    }

    fun hostActivity(): FragmentActivity {
        return requireActivity()
    }
}
