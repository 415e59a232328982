/*
 * Runs a network trace against a host the user can edit, prefilled from the server base URL. Each
 * tap on the trace button starts a new NetworkDiagnosisTask that writes progress into resultView
 * and reports a final string through its listener. Once a result arrives, the title bar's right
 * button turns into a share action. That action sends the stored result as plain text to the
 * forwarding picker.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.yhej.yzj.R;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;

import app.session.ServerEndpoints;

import diagnosis.NetworkDiagnosisTask;

public class NetworkDiagnosisActivity extends SwipeBackActivity {
    EditText urlInput;
    TextView resultView;
    /**
     * Holds the latest reported result; each new run replaces it when its onResult fires, and the
     * share button reads it at tap time.
     */
    String diagnosisResult;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_network_diagnosis);
        initActionBar(this);
        getTitleBar().setTopTitle(R.string.diagnosis_network);
        urlInput = (EditText) findViewById(R.id.et_url);
        urlInput.setText(ServerEndpoints.baseUrl.replace("https://", ""));
        resultView = (TextView) findViewById(R.id.tv_result);
        findViewById(R.id.bt_trace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appending "" turns the Editable into a String, so the task gets the text as it
                // is at tap time.
                NetworkDiagnosisTask task =
                        new NetworkDiagnosisTask(NetworkDiagnosisActivity.this, urlInput.getText() + "", resultView,
                                new NetworkDiagnosisTask.DiagnosisResultListener() {
                            @Override
                            public void onResult(String result) {
                                diagnosisResult = result;
                                // The share button text and listener are set only after the first
                                // result, and each later result sets them again.
                                getTitleBar().setRightBtnText(R.string.diagnosis_share);
                                getTitleBar().setTopRightClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Nothing is shared while the result is empty or null.
                                        if (TextUtils.isEmpty(diagnosisResult)) return;
                                        Intent intent = new Intent(NetworkDiagnosisActivity.this, ForwardingSelectActivity.class);
                                        intent.setAction(Intent.ACTION_SEND);
                                        intent.setType("text/plain");
                                        intent.putExtra(Intent.EXTRA_TEXT, diagnosisResult);
                                        // Passes false for the picker's multi-forwarding flag.
                                        intent.putExtra("is_show_multi_forwarding", false);
                                        startActivity(intent);
                                    }
                                });
                            }
                        });
                task.start();
            }
        });
    }
}
