package com.galvonex.account.safe

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yhej.yzj.R

/**
 * The account's devices, one row each: the device id with its online state, and one button. In
 * edit mode the button deletes the device (onTapDevice); otherwise an online device offers to be
 * signed out (logoutClickListener).
 */
class TrustDevicesAdapter(
    private var editMode: Boolean,
    private val logoutClickListener: (UserDeviceEntity) -> Unit,
    private val onTapDevice: (UserDeviceEntity) -> Unit
) : RecyclerView.Adapter<TrustDevicesAdapter.Holder>() {

    private val devices = mutableListOf<UserDeviceEntity>()

    class Holder(val row: LinearLayout, val label: TextView, val button: TextView) : RecyclerView.ViewHolder(row)

    fun isEditMode() = editMode

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        notifyDataSetChanged()
    }

    fun setData(list: List<UserDeviceEntity>) {
        devices.clear()
        devices.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val context = parent.context
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics).toInt()
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(padding, padding, padding, padding)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val label = TextView(context)
        row.addView(label, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val button = TextView(context)
        row.addView(button)
        return Holder(row, label, button)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val device = devices[position]
        val context = holder.row.context
        val state = context.getString(if (device.isOnline) R.string.device_online else R.string.device_offline)
        holder.label.text = "${device.deviceId ?: ""}  $state"
        when {
            editMode -> {
                holder.button.text = context.getString(R.string.device_delete)
                holder.button.setOnClickListener { onTapDevice(device) }
            }
            device.isOnline -> {
                holder.button.text = context.getString(R.string.feature_setting_logout_text)
                holder.button.setOnClickListener { logoutClickListener(device) }
            }
            else -> {
                holder.button.text = ""
                holder.button.setOnClickListener(null)
            }
        }
    }

    override fun getItemCount() = devices.size
}
