package com.galvonex.contact.navorg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.Presenter.DepartmentSelectedPresenter;
import com.galvonex.contact.navorg.inavorg.OrganStructPresenter;
import com.galvonex.contact.request.GetOrgPersonsRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.yhej.yzj.R;

import java.util.ArrayList;
import java.util.List;

import app.contact.invite.OrgListCallback;
import db.ActivityIntentTools;
import db.PersonSelectionHolder;
import tips.TipUtils;

/**
 * The company's departments; a department opens its persons, a person his card. Started with "orgId"
 * or "intent_isfrom_lightapp_orgid" it opens that department at once. Persons are picked in select
 * mode ("intent_is_selectmodel"; one, or several with "is_multiple_choice") and answered through
 * PersonSelectionHolder (the data slot for "intent_is_from_select_concernpersons", else the selected
 * slot), or as department heads ("intent_isfrom_lightapp_setdetp_header") in
 * "req_set_deptheader_result" with "req_setdeptheader_orgid"/"req_setdeptheader_deptname".
 * Started from the org search ("isFromOrganSearchActivity") it uses the data slot as for concern
 * persons. Picking several, its search button opens the org search (in the open department); the
 * persons picked there are the answer.
 */
public class OrganStructureActivity extends AppCompatActivity implements OrgListCallback {

    private final List<OrgInfo> orgs = new ArrayList<>();
    private final List<PersonDetail> persons = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;
    private OrgInfo openOrg;
    private boolean headerMode;
    private boolean pickPersons;
    private boolean multi;
    private static final int REQUEST_SEARCH = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_organ_structure);
        setTitle(R.string.organ_structure_title);
        headerMode = getIntent().getBooleanExtra("intent_isfrom_lightapp_setdetp_header", false);
        pickPersons = headerMode || getIntent().getBooleanExtra("intent_is_selectmodel", false);
        multi = headerMode || getIntent().getBooleanExtra("is_multiple_choice", false);
        listView = (ListView) findViewById(R.id.lv_organ_structure);
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (openOrg == null) {
                loadPersons(orgs.get(position));
            } else if (!pickPersons) {
                ActivityIntentTools.openUserInfo(this, persons.get(position));
            } else if (!multi) {
                finishWithChecked();
            }
        });
        findViewById(R.id.btn_organ_structure_confirm).setEnabled(pickPersons);
        findViewById(R.id.btn_organ_structure_confirm).setOnClickListener(v -> finishWithChecked());
        findViewById(R.id.btn_organ_structure_search).setVisibility(pickPersons && multi ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_organ_structure_search).setOnClickListener(v -> openSearch());
        DepartmentSelectedPresenter presenter = new DepartmentSelectedPresenter(this);
        presenter.setView(this);
        presenter.loadOrgs("");
    }

    @Override
    public void onOrgsLoaded(List<OrgInfo> list) {
        showOrgs(list, false);
    }

    @Override
    public void showOrgs(List<OrgInfo> organizations, boolean canShowSearch) {
        String start = getIntent().getStringExtra(headerMode ? "intent_isfrom_lightapp_orgid" : "orgId");
        orgs.clear();
        adapter.clear();
        for (OrgInfo org : organizations) {
            orgs.add(org);
            adapter.add(org.name);
            if (org.id.equals(start)) {
                loadPersons(org);
            }
        }
    }

    @Override
    public void showEmpty(boolean can) {
    }

    private void loadPersons(final OrgInfo org) {
        NetManager.getInstance().sendRequest(new GetOrgPersonsRequest(org.id, Me.get().open_eid,
                new Response.ResponseCallback<List<PersonDetail>>() {
                    @Override
                    protected void onFail(NetworkException error) {
                        TipUtils.show(OrganStructureActivity.this, error.getErrorMessage());
                    }

                    @Override
                    protected void onSuccess(List<PersonDetail> result) {
                        showPersons(org, result);
                    }
                }));
    }

    /**
     * Lists the persons of org, leaving out public accounts and groups, and me unless
     * "intent_is_showMe"; preselected ones come checked.
     */
    private void showPersons(OrgInfo org, List<PersonDetail> list) {
        openOrg = org;
        setTitle(org.name);
        Object given = usesDataSlot()
                ? PersonSelectionHolder.getInstance().getData() : PersonSelectionHolder.getInstance().getSelected();
        List<String> checked = new ArrayList<>();
        if (given instanceof List) {
            for (Object p : (List<?>) given) {
                checked.add(((PersonDetail) p).id);
            }
        }
        persons.clear();
        adapter = new ArrayAdapter<>(this, !pickPersons ? android.R.layout.simple_list_item_1 : multi
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice);
        listView.setChoiceMode(!pickPersons ? ListView.CHOICE_MODE_NONE
                : multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        for (PersonDetail person : list) {
            if (!OrganStructPresenter.isExcludedPerson(person)
                    && (getIntent().getBooleanExtra("intent_is_showMe", true) || !person.id.equals(Me.get().id))) {
                persons.add(person);
                adapter.add(person.name);
                listView.setItemChecked(persons.size() - 1, checked.contains(person.id));
            }
        }
    }

    private boolean usesDataSlot() {
        return getIntent().getBooleanExtra("intent_is_from_select_concernpersons", false)
                || getIntent().getBooleanExtra("isFromOrganSearchActivity", false);
    }

    private ArrayList<PersonDetail> checkedPersons() {
        ArrayList<PersonDetail> picked = new ArrayList<>();
        for (int i = 0; openOrg != null && i < persons.size(); i++) {
            if (listView.isItemChecked(i)) {
                picked.add(persons.get(i));
            }
        }
        return picked;
    }

    /** Opens the org search in choose mode, starting from the persons checked here. */
    private void openSearch() {
        PersonSelectionHolder.getInstance().setData(checkedPersons());
        Intent intent = new Intent(this, OrganSearchActivity.class);
        intent.putExtra("orgId", openOrg == null ? "" : openOrg.id);
        intent.putExtra("isShowMe", getIntent().getBooleanExtra("intent_is_showMe", true));
        startActivityForResult(intent, REQUEST_SEARCH);
    }

    /** The search leaves its selection in the data slot however it was closed; a non-empty one is the answer. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SEARCH) {
            return;
        }
        Object searched = PersonSelectionHolder.getInstance().getData();
        PersonSelectionHolder.getInstance().setData(null);
        if (searched instanceof List && !((List<?>) searched).isEmpty()) {
            finishWith(new ArrayList<>((List<PersonDetail>) searched));
        }
    }

    private void finishWithChecked() {
        finishWith(checkedPersons());
    }

    private void finishWith(ArrayList<PersonDetail> picked) {
        Intent data = new Intent();
        if (headerMode) {
            data.putExtra("req_set_deptheader_result", picked);
            data.putExtra("req_setdeptheader_orgid", openOrg == null ? null : openOrg.id);
            data.putExtra("req_setdeptheader_deptname", openOrg == null ? null : openOrg.name);
        } else if (usesDataSlot()) {
            PersonSelectionHolder.getInstance().setData(picked);
        } else {
            PersonSelectionHolder.getInstance().setSelected(picked);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
