/*
 * Turns a ManagersItem into a horizontal RecyclerView of managers. One OrganStructManagerAdapter
 * is made on the first bind and kept, so each later bind attaches that same adapter to the
 * holder's list and swaps in the item's managers.
 */
package com.galvonex.contact.navorg.providers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import orgitem.ManagersItem;

import com.yhej.yzj.R;

import yzj.multitype.ItemViewBinder;

/**
 * 描述：管理员
 */
public class OrganStructManagersProvider extends ItemViewBinder<ManagersItem, OrganStructManagersProvider.ManagersViewHolder> {

    private Context context;
    /**
     * Created lazily and shared by all holders this binder binds.
     */
    OrganStructManagerAdapter adapter;

    public OrganStructManagersProvider(Context context) {
        this.context = context;
    }


    @Override
    protected void onBindViewHolder(@NonNull OrganStructManagersProvider.ManagersViewHolder holder, @NonNull ManagersItem item) {
        if (adapter == null) {
            // Only the first bound item's managers seed the adapter; setPersons below supplies
            // them on every bind.
            adapter = new OrganStructManagerAdapter(item.getManagers(), context);
        }
        holder.managersList.setAdapter(adapter);
        // The rows are refreshed even when the list is the same one the adapter already has.
        adapter.setPersons(item.getManagers());
    }

    @Override
    @NonNull
    protected OrganStructManagersProvider.ManagersViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.act_organstruct_managers, viewGroup, false);
        return new ManagersViewHolder(view);
    }

    class ManagersViewHolder extends RecyclerView.ViewHolder {

        RecyclerView managersList;

        public ManagersViewHolder(View itemView) {
            super(itemView);
            managersList =  itemView.findViewById(R.id.mManagersRecyclerView);
            // Set once per holder, so every bind reuses the same horizontal layout.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            managersList.setLayoutManager(layoutManager);
        }
    }
}
