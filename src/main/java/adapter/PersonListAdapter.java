package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.yhej.yzj.R;

import java.util.List;

import image.ImageLoader;
import ja.ContactViewHolder;

/**
 * A list of persons as rows of avatar, name and job title. In select mode (not normal mode) each
 * row shows whether the person is in the selection.
 */
public class PersonListAdapter extends BaseAdapter {

    private final Context context;
    private final List<PersonDetail> persons;
    private final List<PersonDetail> selectedPersons;
    private boolean showDivider = true;
    private boolean normalMode = true;
    private boolean businessMode;
    private boolean showBusinessInfo;

    public PersonListAdapter(Context context, List<PersonDetail> persons, List<PersonDetail> selectedPersons) {
        this(context, persons, selectedPersons, null);
    }

    public PersonListAdapter(Context context, List<PersonDetail> persons, List<PersonDetail> selectedPersons, String groupId) {
        this.context = context;
        this.persons = persons;
        this.selectedPersons = selectedPersons;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public void setNormalMode(boolean normalMode) {
        this.normalMode = normalMode;
    }

    /** Same as normal mode: no check box. */
    public void setHideCheckBox(boolean hide) {
        this.normalMode = hide;
    }

    /** Business partners: no arrow to a profile; with business info the company shows as subtitle. */
    public void setBusinessMode(boolean businessMode) {
        this.businessMode = businessMode;
    }

    public void setShowBusinessInfo(boolean showBusinessInfo) {
        this.showBusinessInfo = showBusinessInfo;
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
            view = LayoutInflater.from(context).inflate(R.layout.common_member_item, parent, false);
            view.setTag(new ContactViewHolder(view));
        }
        ContactViewHolder holder = (ContactViewHolder) view.getTag();
        PersonDetail person = persons.get(position);
        holder.baseHolder.setName(person.name);
        String subtitle = businessMode && showBusinessInfo ? person.company_name : person.jobTitle;
        holder.baseHolder.setSubtitle(subtitle);
        holder.baseHolder.setSubtitleVisibility(subtitle == null || subtitle.isEmpty() ? View.GONE : View.VISIBLE);
        holder.baseHolder.loadAvatar(ImageLoader.getSizedPhotoUrl(person.photoUrl, 180), person.workStatus);
        holder.sectionLayout.setVisibility(View.GONE);
        holder.divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        holder.baseHolder.setCheckBoxVisibility(normalMode ? View.GONE : View.VISIBLE);
        holder.baseHolder.setCheckIcon(selectedPersons != null && selectedPersons.contains(person)
                ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
        holder.baseHolder.setArrowVisibility(normalMode && !businessMode ? View.VISIBLE : View.GONE);
        return view;
    }
}
