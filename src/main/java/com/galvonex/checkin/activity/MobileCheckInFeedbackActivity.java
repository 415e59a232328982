package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.galvonex.checkin.request.CheckInFeedbackRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.yhej.yzj.R;

import java.util.ArrayList;

/**
 * Feedback on an abnormal check-in: the user picks one of the given reasons (when there are
 * any), adds a remark and sends it. Sent, the screen closes with RESULT_OK.
 */
public class MobileCheckInFeedbackActivity extends AppCompatActivity {

    private static final String EXTRA_SIGN_ID = "signId";
    private static final String EXTRA_FEEDBACK_TYPE = "feedbackType";
    private static final String EXTRA_REASONS = "reasons";

    public static void startForResult(Activity activity, String signId, String feedbackType,
                                      ArrayList<String> reasons, int requestCode) {
        Intent intent = new Intent(activity, MobileCheckInFeedbackActivity.class);
        intent.putExtra(EXTRA_SIGN_ID, signId);
        intent.putExtra(EXTRA_FEEDBACK_TYPE, feedbackType);
        intent.putStringArrayListExtra(EXTRA_REASONS, reasons);
        activity.startActivityForResult(intent, requestCode);
    }

    private RadioGroup reasonsView;
    private EditText remarkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_check_in_feedback);
        setTitle(R.string.check_in_feedback_title);
        reasonsView = (RadioGroup) findViewById(R.id.rg_check_in_feedback_reasons);
        remarkView = (EditText) findViewById(R.id.et_check_in_feedback_remark);
        ArrayList<String> reasons = getIntent().getStringArrayListExtra(EXTRA_REASONS);
        if (reasons != null) {
            for (String reason : reasons) {
                RadioButton button = new RadioButton(this);
                button.setText(reason);
                reasonsView.addView(button);
            }
        }
        findViewById(R.id.btn_check_in_feedback_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String reason = null;
        RadioButton checked = (RadioButton) findViewById(reasonsView.getCheckedRadioButtonId());
        if (checked != null) {
            reason = checked.getText().toString();
        }
        String remark = remarkView.getText().toString().trim();
        if (reason == null && reasonsView.getChildCount() > 0 || reason == null && TextUtils.isEmpty(remark)) {
            Toast.makeText(this, R.string.check_in_feedback_choose, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = getIntent();
        NetManager.getInstance().sendRequest(new CheckInFeedbackRequest(intent.getStringExtra(EXTRA_SIGN_ID),
                intent.getStringExtra(EXTRA_FEEDBACK_TYPE), reason, remark, new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void result) {
                if (!isFinishing()) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            protected void onFail(NetworkException error) {
                Toast.makeText(MobileCheckInFeedbackActivity.this, R.string.check_in_feedback_error, Toast.LENGTH_SHORT).show();
            }
        }));
    }
}
