package com.galvonex.contact;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.galvonex.contact.request.SetCustomCardinfoRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;

import org.json.JSONException;

import db.ToastUtils;

/**
 * Edits the contact rows of the user's own name card (office phone, email); saving them on the
 * server ends the screen with RESULT_OK, so the card is read again.
 */
public class EditMyNameCardActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_my_namecard);
        initTitleBar(this);
        findViewById(R.id.tv_card_save).setOnClickListener(v -> save());
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(getString(R.string.contact_edit_namecard_title));
    }

    private void save() {
        SetCustomCardinfoRequest request = new SetCustomCardinfoRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void result) {
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.show(EditMyNameCardActivity.this, exception.getErrorMessage());
            }
        });
        try {
            request.addContact("P", getString(R.string.contact_offical_phone), text(R.id.et_card_office_phone));
            request.addContact("E", getString(R.string.contact_email), text(R.id.et_card_email));
        } catch (JSONException e) {
            return;
        }
        NetManager.getInstance().sendRequest(request);
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }
}
