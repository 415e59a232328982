package com.galvonex.checkin.homepage;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvonex.checkin.activity.DAttendSettingActivity;
import com.galvonex.checkin.request.DAttendClockInRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.yhej.yzj.R;

import org.json.JSONObject;

import java.text.DateFormat;
import java.util.Date;

/**
 * The daily check-in home: today's date and a check-in button. Opened with "autosign" (e.g. from
 * the launcher shortcut) it checks in by itself once, on first start.
 */
public class DailyAttendHomePageActivity extends AppCompatActivity {

    private TextView stateView;
    private Button checkInButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_daily_attend_home);
        setTitle(R.string.daily_attend_home_title);
        ((TextView) findViewById(R.id.tv_daily_attend_date)).setText(
                DateFormat.getDateInstance(DateFormat.FULL).format(new Date()));
        stateView = (TextView) findViewById(R.id.tv_daily_attend_state);
        checkInButton = (Button) findViewById(R.id.btn_daily_attend_check_in);
        checkInButton.setOnClickListener(v -> checkIn(false));
        findViewById(R.id.btn_daily_attend_settings).setOnClickListener(
                v -> DAttendSettingActivity.start(this, false, false, null));
        if (savedInstanceState == null && getIntent().getBooleanExtra("autosign", false)) {
            checkIn(true);
        }
    }

    private void checkIn(boolean autoSign) {
        checkInButton.setEnabled(false);
        stateView.setText(R.string.daily_attend_checking_in);
        NetManager.getInstance().sendRequest(new DAttendClockInRequest(autoSign, new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                if (isFinishing()) {
                    return;
                }
                checkInButton.setEnabled(true);
                String time = result.optString("signTime");
                if (TextUtils.isEmpty(time)) {
                    time = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date());
                }
                stateView.setText(getString(R.string.daily_attend_checked_in, time));
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (isFinishing()) {
                    return;
                }
                checkInButton.setEnabled(true);
                String message = exception.getErrorMessage();
                stateView.setText(TextUtils.isEmpty(message) ? getString(R.string.daily_attend_failed) : message);
            }
        }));
    }
}
