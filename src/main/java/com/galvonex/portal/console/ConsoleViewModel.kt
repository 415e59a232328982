package com.galvonex.portal.console

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import `is`.PortalConsoleHelper

/**
 * The portal console's text for one activity: the records PortalConsoleHelper shows from attach on.
 */
class ConsoleViewModel : ViewModel() {

    val text = MutableLiveData<String>("")

    private val buffer = StringBuilder()

    private val sink: (String) -> Unit = { line ->
        synchronized(buffer) {
            buffer.append(line).append("\n")
            text.postValue(buffer.toString())
        }
    }

    override fun onCleared() {
        if (PortalConsoleHelper.sink === sink) {
            PortalConsoleHelper.sink = null
        }
    }

    companion object {
        fun attach(activity: FragmentActivity): ConsoleViewModel {
            val vm = ViewModelProvider(activity).get(ConsoleViewModel::class.java)
            PortalConsoleHelper.sink = vm.sink
            return vm
        }
    }
}
