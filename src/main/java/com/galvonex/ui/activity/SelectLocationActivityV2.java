package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;

import com.galvonex.location.data.YZJLocation;
import com.yhej.yzj.R;

/**
 * Picks a place to send: the one the caller gives, or else the device's last known position.
 * Sending returns it as "location" (a {@link YZJLocation}); back cancels. This build has no map
 * engine, so the place is shown by its coordinates.
 */
public class SelectLocationActivityV2 extends Activity {

    private static final String EXTRA_LOCATION = "extra_location";
    private static final String EXTRA_FULL_MAP = "extra_full_map";

    private YZJLocation location;

    /**
     * location null means the user's own position; isFullMap asks for the full-screen map.
     */
    public static Intent createIntent(Context context, YZJLocation location, boolean isFullMap) {
        Intent intent = new Intent(context, SelectLocationActivityV2.class);
        intent.putExtra(EXTRA_LOCATION, location);
        intent.putExtra(EXTRA_FULL_MAP, isFullMap);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location_v2);
        location = (YZJLocation) getIntent().getSerializableExtra(EXTRA_LOCATION);
        if (location == null) {
            location = lastKnownLocation();
        }
        TextView coordinates = (TextView) findViewById(R.id.tv_location_coordinates);
        if (location == null) {
            coordinates.setText(R.string.location_unavailable);
            findViewById(R.id.btn_location_send).setEnabled(false);
        } else {
            coordinates.setText(getString(R.string.location_coordinates,
                    location.getLatitude(), location.getLongitude()));
        }
        findViewById(R.id.btn_location_send).setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("location", location);
            setResult(RESULT_OK, data);
            finish();
        });
    }

    /**
     * The newest fix any provider holds, or null (no fix yet, or no location permission).
     */
    private YZJLocation lastKnownLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best == null ? null : YZJLocation.from(best);
    }
}
