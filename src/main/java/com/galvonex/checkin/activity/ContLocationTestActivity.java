package com.galvonex.checkin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.ContinuousLocationListener;

import app.location.LocationManager;

/**
 * 调试用：持续定位测试，逐条列出收到的定位结果，离开页面时停止
 */
public class ContLocationTestActivity extends Activity {

    private static final String POSITION_ID = "ContLocationTest";

    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
        LocationManager.getInstance().startContinuous(POSITION_ID, LocationConfig.getDefaultContinuous(), new ContinuousLocationListener() {
            @Override
            public void onReceivedContinuousLocation(int type, LocationConfig config, YZJLocation location) {
                textView.append(location.getLatitude() + ", " + location.getLongitude() + " ±" + location.getAccuracy() + "m\n");
            }

            @Override
            public void onError(int type, LocationConfig config, int errorCode, String errorMsg) {
                textView.append("error " + errorCode + ": " + errorMsg + "\n");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationManager.getInstance().sendCommand(POSITION_ID);
    }
}
