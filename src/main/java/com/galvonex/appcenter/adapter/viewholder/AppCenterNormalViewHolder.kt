package com.galvonex.appcenter.adapter.viewholder

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * An app row of the app center; pendingRequestId holds the row's tags.
 */
class AppCenterNormalViewHolder(val pendingRequestId: LinearLayout) : RecyclerView.ViewHolder(pendingRequestId)
