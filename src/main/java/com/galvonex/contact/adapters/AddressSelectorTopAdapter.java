/*
 * Shows AddressItem names as tappable tabs, and marks the selected item by showing its divider. A
 * tap on a tab's text reports its position to an OnTopItemClickListener. The list reference passed
 * in is kept as is, so selection changes made by the caller show after the adapter is refreshed.
 */
package com.galvonex.contact.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yhej.yzj.R;

import java.util.List;

import address.AddressItem;

public class AddressSelectorTopAdapter extends RecyclerView.Adapter<AddressSelectorTopAdapter.ViewHolder> {
    private List<AddressItem> items;
    private Context context;
    private OnTopItemClickListener listener;


    public AddressSelectorTopAdapter(Context context, List<AddressItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (items == null) return;
        AddressItem addressItem = items.get(position);
        if (addressItem != null) {
            holder.tipText.setText(addressItem.getName());
            // Only the text view is clickable, not the whole row; with no listener set, taps are
            // ignored.
            holder.tipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
        // Visibility is set both ways because holders are reused, so only the selected item's
        // divider stays visible.
        if (addressItem.isSelected()) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.address_selected_top_item, parent, false));
    }


    public void setListener(OnTopItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnTopItemClickListener {
        void onItemClick(int position);
    }


    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView tipText;
        /**
         * Acts as the selection marker for its tab.
         */
        public View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            tipText = (TextView) itemView.findViewById(R.ViewIds.address_tip_text);
            divider = itemView.findViewById(R.ViewIds.address_top_divider);
        }
    }

    @Override
    public int getItemCount() {
        // One tab per entry in items.
        return items.size();
    }

}
