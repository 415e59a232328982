package com.melvenix.android.base;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import permission.PermissionCallback;
import permission.PermissionUtils;

/**
 * Base of the app's fragment activities: an AppCompat activity that can ask for runtime
 * permissions and report the answer to a callback.
 */
public class BaseFragmentActivity extends AppCompatActivity {

    private final SparseArray<PermissionCallback> permissionCallbacks = new SparseArray<>();

    /**
     * Asks for the permissions not yet granted. When all are granted already the callback hears
     * so at once; otherwise it hears the user's answer, granted and denied ones separately.
     */
    public void requestPermission(int requestCode, PermissionCallback callback, String... perms) {
        List<String> missing = new ArrayList<>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                missing.add(perm);
            }
        }
        if (missing.isEmpty()) {
            callback.onPermissionsGranted(requestCode, Arrays.asList(perms));
            return;
        }
        permissionCallbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback callback = permissionCallbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        permissionCallbacks.remove(requestCode);
        PermissionUtils.handleResult(requestCode, permissions, grantResults, callback);
    }
}
