package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.RenameCompanyRequest;
import com.yhej.yzj.R;

/**
 * Renames the current company. Opened from a light app ("intent_is_from_light_app"), it hands
 * back the outcome: result_change_name_errorcode (14300 on success, else the server's code) and
 * result_change_name_newname.
 */
public class SetNavorgNameActivity extends AppCompatActivity {

    /** The code of a successful rename. */
    public static final int RESULT_RENAMED = 14300;

    private EditText nameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_navorg_name);
        setTitle(R.string.set_navorg_name_title);
        nameView = (EditText) findViewById(R.id.et_navorg_name);
        nameView.setText(Me.get().companyName);
        findViewById(R.id.btn_navorg_name_save).setOnClickListener(v -> save());
    }

    private void save() {
        final String name = nameView.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            nameView.setError(getString(R.string.set_navorg_name_empty));
            return;
        }
        NetManager.getInstance().sendRequest(new RenameCompanyRequest(Me.get().open_eid, name,
                new Response.ResponseCallback<String>() {
                    @Override
                    protected void onSuccess(String newName) {
                        Me.get().companyName = newName;
                        finishWith(RESULT_RENAMED, newName);
                    }

                    @Override
                    protected void onFail(NetworkException error) {
                        finishWith(error == null ? -1 : error.getErrorCode(), null);
                    }
                }));
    }

    private void finishWith(int code, String newName) {
        if (isFinishing()) {
            return;
        }
        if (getIntent().getBooleanExtra("intent_is_from_light_app", false)) {
            Intent data = new Intent();
            data.putExtra("result_change_name_errorcode", code);
            data.putExtra("result_change_name_newname", newName);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
