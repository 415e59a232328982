/*
 * Shows managers as avatar cells with a name under each. Each bind loads the avatar and badge,
 * loads it again with the person's work status, sets the name or a phone fallback, and adds a
 * PC-online icon. Tapping the photo opens that person's profile for a result. setPersons swaps the
 * list and redraws every row.
 */
package com.galvonex.contact.navorg.providers;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.view.BadgeView;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.yhej.yzj.R;
import com.galvonex.utils.ContactUtils;

import db.ActivityIntentTools;
import db.StringUtils;

import java.util.List;

import person.AttendEvent;

import image.ImageLoader;

public class OrganStructManagerAdapter extends RecyclerView.Adapter<OrganStructManagerAdapter.ViewHolder> {
    /**
     * getItemCount reads this list's size, so it must be non-null while the adapter is attached.
     */
    List<PersonDetail> persons;
    Context context;
    /**
     * Replaced on every bind, so it holds only the badge of the most recently bound row.
     */
    public BadgeView badgeView;

    public OrganStructManagerAdapter(List<PersonDetail> personDetails, Context mContext) {
        context = mContext;
        persons = personDetails;
    }
    public void setPersons(List<PersonDetail> persions) {
        persons = persions;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (persons == null) return;
        final PersonDetail personDetail = persons.get(position);
        if (personDetail == null) return;
        final String photoUrl = AttendEvent.getPersonAvatar(personDetail);

        // A plain load with the default person image comes first; the work-status load follows
        // once the badge is attached.
        ImageLoader.loadAvatar(context, photoUrl, holder.photoView, com.yhej.yzj.R.drawable.common_img_people);

        // A new BadgeView is made for the photo view on each bind.
        badgeView = new BadgeView(context, holder.photoView);
        ContactUtils.updateBadge(badgeView, personDetail);
        ImageLoader.loadAvatarWithWorkStatus(MelvenixApplication.getAppContext(), photoUrl, holder.photoView, R.drawable.common_img_people, false, personDetail.workStatus, 10, 14, 20);

        holder.nameView.setVisibility(View.VISIBLE);
        // Falls back to the default phone when the name is empty. If both are empty, the text is
        // cleared.
        if (!StringUtils.isEmpty(personDetail.name)) {
            holder.nameView.setText(personDetail.name.trim());
        } else if (!StringUtils.isEmpty(personDetail.defaultPhone)) {
            holder.nameView.setText(personDetail.defaultPhone);
        } else {
            holder.nameView.setText("");
        }
        // 显示是否在线
        if (personDetail.pcOnline) {
            setTextDrawable(holder.nameView, R.drawable.icon_pc_online);
        } else {
            clearTextDrawables(holder.nameView);
        }
        holder.layoutPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an Activity for this cast; 2 is the request code passed on.
                ActivityIntentTools.openUserInfoForResultByDetail((Activity) context, personDetail, 2);
            }
        });
    }

    /**
     * Rows are inflated from the adapter's own context, not the parent's.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.xt_nav_org_quick_person_item, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return persons.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutPhoto;
        ImageView photoView;
        TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            layoutPhoto = (LinearLayout) itemView.findViewById(R.id.Layout_Photo);
            photoView = (ImageView) itemView.findViewById(R.id.photo);
            nameView = (TextView) itemView.findViewById(R.id.person_name);

        }
    }

    /**
     * Places the icon at the end of the text, with 8 pixels of padding between them.
     */
    private void setTextDrawable(TextView tv, int id) {
        int dip8 = 8;
        Drawable d = tv.getContext().getResources().getDrawable(id);
        tv.setCompoundDrawablePadding(dip8);
        // setCompoundDrawables uses the drawable's current bounds, so they are set here to its
        // minimum size; without this, the icon has zero size.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        tv.setCompoundDrawables(null, null, d, null);
    }

    // 清除drawable
    private void clearTextDrawables(TextView tv) {
        tv.setCompoundDrawables(null, null, null, null);
    }
}
