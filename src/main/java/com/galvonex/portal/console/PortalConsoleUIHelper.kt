/*
 * Places a hideable console fragment inside a host fragment through a ViewStub, and binds a
 * checkbox that turns the console on or off. inflateConsole does nothing unless
 * PortalConsoleHelper reports the portal enabled; when it is, it attaches ConsoleViewModel to the
 * activity and inflates the stub, and the inflate listener wires the show and hide clicks.
 * bindSwitch writes the enabled flag to PortalConsoleHelper. It asks for a password only the first
 * time the box is switched on.
 */
package com.galvonex.portal.console

import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidext.setOnShakeClickListener
import com.yhej.yzj.R
import com.galvonex.care.service.ICareService
import com.galvonex.portal.databinding.PortalFraVsConsoleBinding
import `is`.PortalConsoleHelper
import db.ToastUtils

object PortalConsoleUIHelper {

    /**
     * Adds the console fragment hidden, lets the eye button show it and a root click hide it. The
     * eye is visible only while the console is hidden, and the root takes clicks only while the
     * console shows.
     */
    private fun setupConsoleView(fragment: Fragment, stub: ViewStub, view: View) {
        val binding = PortalFraVsConsoleBinding.bind(view)
        val console = ConsoleContainerFragment.newInstance()
        // Adding and hiding in one transaction keeps the console from ever appearing before the
        // eye is tapped; commitAllowingStateLoss lets the commit go ahead even after the host has
        // saved its state.
        fragment.childFragmentManager
            .beginTransaction()
            .add(R.id.portal_fra_vs_console_fl, console)
            .hide(console)
            .commitAllowingStateLoss()
        binding.eye.setOnShakeClickListener {
            fragment.childFragmentManager
                .beginTransaction()
                .show(console)
                .commitAllowingStateLoss()
        }
        // Each visibility report from the console keeps the eye button and the root's clickability
        // opposite to each other.
        console.setOnVisibilityChanged { showing ->
            binding.eye.visibility = if (showing) View.GONE else View.VISIBLE
            binding.root.isClickable = showing
        }
        // A root click can only arrive while the console shows, because the root is clickable only
        // then.
        binding.root.setOnShakeClickListener {
            fragment.childFragmentManager
                .beginTransaction()
                .hide(console)
                .commitAllowingStateLoss()
        }
        // The console starts hidden, so the root must not take clicks yet
        binding.root.isClickable = false
    }

    fun inflateConsole(fragment: Fragment, stub: ViewStub?) {
        if (PortalConsoleHelper.isPortalEnabled()) {
            // The `!!` throws if the fragment is not attached to an activity; the view model is
            // attached even when the stub is null.
            ConsoleViewModel.attach(fragment.activity!!)
            stub?.let {
                it.layoutResource = R.layout.portal_fra_vs_console
                // The listener is set before inflate() so that setupConsoleView receives the
                // inflated view.
                it.setOnInflateListener(ViewStub.OnInflateListener { stub, view ->
                    setupConsoleView(fragment, stub, view)
                })
                // ViewStub removes itself on inflation, so a second call with the same stub throws
                // instead of adding a second console.
                it.inflate()
            }
        }
    }

    fun bindSwitch(fragmentActivity: FragmentActivity, cbPortalConsole: CheckBox) {
        cbPortalConsole.apply {
            // The box is set before the listener exists, so restoring the saved state does not
            // fire it.
            isChecked = PortalConsoleHelper.isPortalEnabled()
            setOnCheckedChangeListener { _, isChecked ->
                val alreadyFinished = PortalConsoleHelper.isPortalPwDone()
                // Switching off, or switching on after a password was once accepted, stores the
                // flag without a dialog.
                if (alreadyFinished || !isChecked) {
                    PortalConsoleHelper.setPortalEnabled(isChecked)
                    return@setOnCheckedChangeListener
                }
                val passwordBox = EditText(fragmentActivity).apply {
                    inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                }
                val builder = AlertDialog.Builder(fragmentActivity)
                    .setTitle(R.string.portal_console_switch_pw)
                    .setView(passwordBox)
                    .setOnCancelListener {
                        // Unchecking here fires the listener again with false, which takes the
                        // early branch and stores disabled.
                        cbPortalConsole.isChecked = false
                    }
                    .setPositiveButton("OK") { _, _ ->
                        if (TextUtils.equals(passwordBox.text.toString(), "<console-password>")) {
                            // Recording success makes later switch-ons skip the dialog.
                            PortalConsoleHelper.markPwDone()
                            PortalConsoleHelper.setPortalEnabled(true)
                        } else {
                            ToastUtils.showToast("Error")
                            PortalConsoleHelper.setPortalEnabled(false)
                            // This again fires the listener with false, which stores disabled a
                            // second time.
                            cbPortalConsole.isChecked = false
                        }
                    }
                // show() builds and displays the dialog, and the shown dialog is passed on to the
                // care service.
                ICareService.getInstance().assistAlertDialog(builder.show())
            }
        }
    }

}
