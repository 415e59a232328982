/*
 * Drives the bottom bar that lists the people picked in an organization search screen. The
 * constructor shows or hides the bar; when shown it leaves room under the search list, binds the
 * given list to a horizontal list view and wires the confirm button. selectPerson, selectPersons
 * and setSelectedPersons change that same list in place, refresh the adapter and button, and call
 * refreshAdapter on the hosting OrganSearchActivity, so the activity must be that type.
 */
package contact.select;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.yhej.yzj.R;
import com.galvonex.common.ui.widget.HorizontalListView;
import com.galvonex.contact.navorg.OrganSearchActivity;

import db.CollectionHelper;
import db.ResourceUtils;

import adapter.SelectedPersonAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectedPersonsBar {
    private Activity activity;
    private TextView confirmButton;
    private HorizontalListView selectedListView;
    private RecyclerView searchListView;
    private SelectedPersonAdapter selectedAdapter;
    private List<PersonDetail> selectedPersons;
    //不能被选中的人列表
    private List<String> excludedIds = new ArrayList<>();

    /**
     * A null activity leaves every field unset. When showSelection is false only the bar is
     * hidden, so the adapter, button and list stay null and the other methods, which use them,
     * depend on showSelection having been true.
     */
    public SelectedPersonsBar(Activity activity, boolean showSelection, List<PersonDetail> persons) {
        if (activity == null) {
            return;
        }
        this.activity = activity;
        if (showSelection) {
            activity.findViewById(R.id.bottom_select_persons).setVisibility(View.VISIBLE);
            // 重新设置body的margin
            searchListView = (RecyclerView) activity.findViewById(R.id.search_listview);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchListView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, CollectionHelper.dip2px(activity, 50));
            searchListView.setLayoutParams(layoutParams);
            selectedPersons = persons;
            confirmButton = (TextView) activity.findViewById(R.id.confirm_btn);
            selectedListView = (HorizontalListView) activity.findViewById(R.id.hlv_selected_person);
            selectedAdapter = new SelectedPersonAdapter(activity, selectedPersons);
            selectedListView.setAdapter(selectedAdapter);
            selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (selectedPersons == null || position >= selectedPersons.size()) {
                        return;
                    }
                    PersonDetail personDetail = selectedPersons.get(position);
                    if (personDetail != null) {
                        selectPerson(personDetail, false);
                    }
                }
            });
            // The button shows the count and is enabled only while at least one person is
            // selected; a null or empty list shows the plain confirm text, disabled.
            if (selectedPersons != null && selectedPersons.size() > 0) {
                confirmButton.setText(String.format(ResourceUtils.getString(R.string.personcontactselect_btn_text_with_size_confirm), selectedPersons.size()));
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setText(ResourceUtils.getString(R.string.confirm));
                confirmButton.setEnabled(false);
            }
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != activity) {
                        ((OrganSearchActivity) activity).finishWithResult(0);
                    }
                }
            });
        } else {
            activity.findViewById(R.id.bottom_select_persons).setVisibility(View.GONE);
        }
    }

    public void refreshConfirmButton() {
        selectedAdapter.notifyDataSetChanged();
        if (selectedPersons != null && selectedPersons.size() > 0) {
            confirmButton.setText(String.format(ResourceUtils.getString(R.string.personcontactselect_btn_text_with_size_confirm), selectedPersons.size()));
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setText(ResourceUtils.getString(R.string.confirm));
            confirmButton.setEnabled(false);
        }
    }

    /**
     * Ids in excludedIds are ignored. A person already in the list is removed only when selected
     * is false; a person not in it is added at the front whatever selected says.
     */
    public void selectPerson(PersonDetail person, boolean selected) {
        if (excludedIds != null && excludedIds.size() > 0 && excludedIds.contains(person.id))
            return;
        if (selectedPersons != null && selectedPersons.contains(person)) {
            if (!selected) {
                selectedPersons.remove(person);
            }
        } else if (person != null && selectedPersons != null) {
            selectedPersons.add(0, person);
        }
        refreshConfirmButton();
        ((OrganSearchActivity) activity).refreshAdapter();
    }

    /**
     * Batch form of selectPerson without the exclusion check. New people go to index 0 one by one,
     * so a batch lands reversed ahead of earlier picks: adding [A, B] to [X] gives [B, A, X]. A
     * null or empty batch refreshes nothing.
     */
    public void selectPersons(List<PersonDetail> people, boolean selected) {
        if (people != null && people.size() > 0) {
            for (PersonDetail personDetail : people) {
                if (null != selectedPersons && personDetail != null) {
                    if (!selected) {
                        selectedPersons.remove(personDetail);
                    } else if (!selectedPersons.contains(personDetail)) {
                        selectedPersons.add(0, personDetail);
                    }
                }
            }
            refreshConfirmButton();
            ((OrganSearchActivity) activity).refreshAdapter();
        }
    }

    /**
     * Replaces the contents but keeps the list object the bar was built with rather than swapping
     * the reference.
     */
    public void setSelectedPersons(List<PersonDetail> persons) {
        selectedPersons.clear();
        if (persons != null && persons.size() > 0) {
            selectedPersons.addAll(persons);
        }
        refreshConfirmButton();
        ((OrganSearchActivity) activity).refreshAdapter();
    }

    public List<PersonDetail> getSelectedPersons() {
        return selectedPersons;
    }
}
