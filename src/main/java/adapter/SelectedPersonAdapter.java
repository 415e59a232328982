package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.yhej.yzj.R;

import java.util.List;

import image.ImageLoader;

/**
 * The chips of a person picker's selection strip: avatar and name of each selected person.
 */
public class SelectedPersonAdapter extends BaseAdapter {

    private final Context context;
    private final List<PersonDetail> persons;

    public SelectedPersonAdapter(Context context, List<PersonDetail> persons) {
        this.context = context;
        this.persons = persons;
    }

    @Override
    public int getCount() {
        return persons == null ? 0 : persons.size();
    }

    @Override
    public Object getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.act_selected_person_item, parent, false);
        }
        PersonDetail person = persons.get(position);
        ImageLoader.loadAvatar(context, ImageLoader.getSizedPhotoUrl(person.photoUrl, 180),
                (ImageView) view.findViewById(R.id.iv_user_avatar));
        ((TextView) view.findViewById(R.id.tv_user_name)).setText(person.name);
        return view;
    }
}
