/*
 * Shows selected people as rows of avatar and name from the act_selected_person_item layout.
 * getView reuses recycled rows through a PersonViewHolder tag. It asks ImageLoader for a sized
 * version of each person's photo URL, loads that as the avatar, then sets the name.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.PhonePeople;
import com.yhej.yzj.R;

import image.ImageLoader;

import java.util.List;

public class SelectedPersonAdapter extends BaseAdapter {
    private Context context;
    private List<PhonePeople> people;
    private LayoutInflater inflater;

    public SelectedPersonAdapter(Context context, List<PhonePeople> people) {
        this.context = context;
        // The list is held by reference, so changes to it appear after notifyDataSetChanged.
        this.people = people;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PersonViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.act_selected_person_item, null);
            holder = new PersonViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (PersonViewHolder) view.getTag();
        }
        PhonePeople item = people.get(position);
        // The avatar is loaded again on every bind, so a recycled row gets the current person's
        // photo rather than keeping the old one.
        String url = ImageLoader.getSizedPhotoUrl(item.photourl, 180);
        ImageLoader.loadAvatar(context, url, holder.avatarIcon);
        holder.nameText.setText(item.getName());
        return view;
    }

    @Override
    public int getCount() {
        return people.size();
    }

    @Override
    public Object getItem(int position) {
        return people.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not person identifiers.
        return position;
    }

    class PersonViewHolder {
        public PersonViewHolder(View view) {
            avatarIcon = (ImageView) view.findViewById(R.id.iv_user_avatar);
            nameText = (TextView) view.findViewById(R.id.tv_user_name);
        }

        ImageView avatarIcon;
        TextView nameText;

    }
}
