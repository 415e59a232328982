package contactadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.domain.PhonePeople;
import com.yhej.yzj.R;

import java.util.List;

import ja.ContactViewHolder;

/**
 * Rows of phone contacts: name and number. In multi-select each row shows whether its number is
 * selected, or disabled; contacts are matched by their fixed number.
 */
public class LocalContactAdapter extends BaseAdapter {

    private final Context context;
    private final List<PhonePeople> contacts;
    private List<PhonePeople> selectedContacts;
    private List<PhonePeople> disabledContacts;
    private boolean multiSelect;
    private boolean editMode;

    public LocalContactAdapter(Context context, List<PhonePeople> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setSelectedContacts(List<PhonePeople> selectedContacts) {
        this.selectedContacts = selectedContacts;
    }

    public void setDisabledContacts(List<PhonePeople> disabledContacts) {
        this.disabledContacts = disabledContacts;
    }

    private static boolean contains(List<PhonePeople> list, PhonePeople contact) {
        if (list != null) {
            for (PhonePeople p : list) {
                if (p.getNumberFixed() != null && p.getNumberFixed().equals(contact.getNumberFixed())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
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
        PhonePeople contact = contacts.get(position);
        holder.baseHolder.setName(contact.getName());
        holder.baseHolder.setSubtitle(contact.getNumberFixed());
        holder.baseHolder.setSubtitleVisibility(View.VISIBLE);
        holder.sectionLayout.setVisibility(View.GONE);
        holder.baseHolder.setArrowVisibility(View.GONE);
        holder.baseHolder.setCheckBoxVisibility(multiSelect || editMode ? View.VISIBLE : View.GONE);
        holder.baseHolder.setCheckIcon(contains(disabledContacts, contact) ? R.drawable.common_btn_check_disable
                : contains(selectedContacts, contact) ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
        return view;
    }
}
