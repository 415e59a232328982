package com.galvonex.userdetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.meeting.common.request.RequestCallback;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.UrlUtils;
import com.yhej.yzj.R;

/**
 * A manager edits a colleague's job title in one organisation. Once the server has taken it, the
 * edited person goes back as "intent_persondetail_result" with "intent_persondetail_change" true.
 */
public class EditColleagueInfoActivity extends SwipeBackActivity {

    private PersonDetail personDetail;
    private String orgId;
    private EditText jobEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        personDetail = (PersonDetail) getIntent().getSerializableExtra("Colleague_Info_PersonDetail");
        orgId = getIntent().getStringExtra("Colleague_info_person_orgId");
        if (personDetail == null) {
            finish();
            return;
        }
        setContentView(R.layout.act_edit_colleague_info);
        initTitleBar(this);
        jobEdit = (EditText) findViewById(R.id.edit_colleague_job);
        jobEdit.setText(personDetail.jobTitle);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.edit_colleague_title);
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnText(R.string.edit_colleague_save);
        titleBar.setTopRightClickListener(v -> save());
    }

    private void save() {
        final String jobTitle = jobEdit.getText().toString().trim();
        if (TextUtils.equals(jobTitle, personDetail.jobTitle)) {
            finish();
            return;
        }
        ObjectJsonRequest<String> request = ObjectJsonRequest.newEmptyRequest(
                UrlUtils.createDefaultUrl("/xuntong/ecLite/convers/updateColleagueInfo.action"),
                new RequestCallback<String>(false) {
                    @Override
                    protected void onSuccess(String result) {
                        personDetail.jobTitle = jobTitle;
                        Intent data = new Intent();
                        data.putExtra("intent_persondetail_change", true);
                        data.putExtra("intent_persondetail_result", personDetail);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
        request.addPostJsonParam("personId", personDetail.id);
        request.addPostJsonParam("orgId", orgId);
        request.addPostJsonParam("jobTitle", jobTitle);
        request.send();
    }
}
