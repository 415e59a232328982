/*
 * Lists people for a one-key invite screen, each row with photo, name, company and a check image.
 * The check image shows checked when the person is in the selectedItems list. Tapping the check
 * passes the person and the row position to the OnInviteClickListener. Both lists are held by
 * reference, so a change the listener makes to selectedItems shows only after the affected rows
 * are rebound.
 */
package com.galvonex.contact.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.yhej.yzj.R;

import java.util.List;

import image.ImageLoader;

public class OneKeyAddExtFriendsAdapter extends RecyclerView.Adapter<OneKeyAddExtFriendsAdapter.OneKeyViewHolder> {

    private Context context;

    /**
     * The caller's list; rows are indexed directly into it.
     */
    private List<PersonInfo> items;

    private OnInviteClickListener listener;

    /**
     * Membership is decided by List.contains, which compares PersonInfo objects with equals.
     */
    private List<PersonInfo> selectedItems;

    public OneKeyAddExtFriendsAdapter(Context context, List<PersonInfo> items, List<PersonInfo> selectedItems, OnInviteClickListener listener) {
        this.context = context;
        this.items = items;
        this.selectedItems = selectedItems;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(OneKeyViewHolder holder, int position) {
        // With an empty or null list, the holder is left as inflated.
        if (items == null || items.size() <= 0) return;
        PersonInfo personInfo = items.get(position);
        // common_img_people is passed as the default image for people without a usable photo URL.
        ImageLoader.load(context, personInfo.photoUrl, holder.photoView, R.drawable.common_img_people);
        // Company and name are hidden when empty and made visible again otherwise, since a
        // recycled holder may have hidden them for an earlier person.
        if (TextUtils.isEmpty(personInfo.company_name)) {
            holder.companyView.setVisibility(View.GONE);
        } else {
            holder.companyView.setVisibility(View.VISIBLE);
            holder.companyView.setText(personInfo.company_name);
        }
        if (TextUtils.isEmpty(personInfo.name)) {
            holder.nameView.setVisibility(View.GONE);
        } else {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(personInfo.name);
        }
        // With a null or empty selection, the check background shows unchecked.
        if(selectedItems!=null && selectedItems.size()>0){
            if(selectedItems.contains(personInfo)){
                holder.checkView.setBackgroundResource(R.drawable.onekey_invite_checked);
            }else{
                holder.checkView.setBackgroundResource(R.drawable.onekey_invite_uncheck);
            }
        }else{
            holder.checkView.setBackgroundResource(R.drawable.onekey_invite_uncheck);
        }
        // Only the check image takes taps; the listener decides what selection change to make.
        holder.checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInviteClick(personInfo,position);
            }
        });
    }

    @Override
    public OneKeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.onekey_invite_recycle_item, parent, false);
        return new OneKeyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnInviteClickListener {
        void onInviteClick(PersonInfo info,int position);
    }


    /**
     * Holds the four views of onekey_invite_recycle_item, looked up once per inflated row.
     */
    public class OneKeyViewHolder extends RecyclerView.ViewHolder{

        ImageView photoView;

        TextView nameView;

        ImageView checkView;

        TextView companyView;

        public OneKeyViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.ViewIds.iv_famous_photo);
            checkView = (ImageView) itemView.findViewById(R.ViewIds.iv_onekey_invite_check);
            nameView = (TextView) itemView.findViewById(R.ViewIds.tv_famous_name);
            companyView = (TextView) itemView.findViewById(R.ViewIds.tv_famous_company);
        }
    }
}
