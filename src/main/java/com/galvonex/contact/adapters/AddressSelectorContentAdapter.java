/*
 * Binds AddressItem names into RecyclerView rows, shows a check icon on rows whose item is
 * selected, and reports row taps by position to an OnContentItemClickListener. The adapter keeps
 * the list reference it was given, so the caller changes selection on those same items and then
 * refreshes the adapter to redraw the checks.
 */
package com.galvonex.contact.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yhej.yzj.R;

import java.util.List;

import address.AddressItem;

public class AddressSelectorContentAdapter extends RecyclerView.Adapter<AddressSelectorContentAdapter.ViewHolder> {
    private List<AddressItem> items;
    private List<AddressItem> secondaryItems;
    private Context context;
    private OnContentItemClickListener listener;

    public AddressSelectorContentAdapter(Context context, List<AddressItem> items, List<AddressItem> secondaryItems) {
        this.context = context;
        this.items = items;
        this.secondaryItems = secondaryItems;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With no list, the row is left unbound.
        if (items == null) return;

        AddressItem addressItem = items.get(position);
        if (addressItem != null) {
            holder.contentText.setText(addressItem.getName());
            // The listener field is read at tap time, so one set after binding still receives
            // clicks; the position is the one captured at bind time.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            // Visibility is set both ways because holders are recycled; without the else, a reused
            // row would keep an earlier check.
            if (addressItem.isSelected()) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.address_selected_content_items, parent, false));
    }

    public void setListener(OnContentItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the adapter position of the tapped row, which indexes the same items list.
     */
    public interface OnContentItemClickListener {
        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView contentText;
        public LinearLayout rootLayout;
        public ImageView checkIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            // These ids must exist in the address_selected_content_items layout inflated in
            // onCreateViewHolder.
            contentText = itemView.findViewById(R.ViewIds.address_content_text);
            rootLayout = itemView.findViewById(R.ViewIds.rl_address_content_root);
            checkIcon = itemView.findViewById(R.ViewIds.iv_check);
        }
    }

    @Override
    public int getItemCount() {
        // One row per entry in items.
        return items.size();
    }
}
