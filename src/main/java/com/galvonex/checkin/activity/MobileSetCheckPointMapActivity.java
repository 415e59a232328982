package com.galvonex.checkin.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.checkin.domain.SignPointInfo;
import com.yhej.yzj.R;

import java.util.List;

/**
 * Sets a check-in point: the user names the place and its address, the coordinates are the
 * device's last known location (0 without the location permission). The start data may hold
 * "navTitle" (the screen title) and "btnTitle" (the confirm button's text); title (e.g. "fromAdd")
 * says how the point is set. The point goes back to the caller as a CheckPointInfo under
 * "setcheckpointinfokey", with RESULT_OK.
 */
public class MobileSetCheckPointMapActivity extends AppCompatActivity {

    public static final String EXTRA_CHECK_POINT = "setcheckpointinfokey";

    /** recommend (points to suggest) is not shown here; title goes along as the "title" extra. */
    public static void start(Activity activity, Bundle startData, String title, List<SignPointInfo> recommend, int requestCode) {
        Intent intent = new Intent(activity, MobileSetCheckPointMapActivity.class);
        if (startData != null) {
            intent.putExtras(startData);
        }
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, requestCode);
    }

    private EditText nameView;
    private EditText addressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_check_point);
        String navTitle = getIntent().getStringExtra("navTitle");
        setTitle(TextUtils.isEmpty(navTitle) ? getString(R.string.set_check_point_title) : navTitle);
        nameView = (EditText) findViewById(R.id.et_set_check_point_name);
        addressView = (EditText) findViewById(R.id.et_set_check_point_address);
        Button confirmView = (Button) findViewById(R.id.btn_set_check_point_confirm);
        String btnTitle = getIntent().getStringExtra("btnTitle");
        if (!TextUtils.isEmpty(btnTitle)) {
            confirmView.setText(btnTitle);
        }
        confirmView.setOnClickListener(v -> confirm());
    }

    private void confirm() {
        String name = nameView.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            nameView.setError(getString(R.string.set_check_point_name_empty));
            return;
        }
        CheckPointInfo point = new CheckPointInfo();
        point.positionName = name;
        point.address = addressView.getText().toString().trim();
        Location location = lastLocation();
        if (location != null) {
            point.lat = location.getLatitude();
            point.lng = location.getLongitude();
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_CHECK_POINT, point);
        setResult(RESULT_OK, data);
        finish();
    }

    private Location lastLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
