/*
 * Checks the two permissions in PERMISSIONS against the context and requests only those not yet
 * granted, through the instance that getInstance returns. isPermissionRequired and
 * requestPermissions both rebuild the missing list on each call, so they reflect grants made in
 * between.
 */
package com.lanvelor.recorder.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permissions recording needs: the microphone and the storage the videos are written to.
 */
public class PermissionManager {

    /**
     * HomeActivity's requestPermissionFirst.
     */
    private static final int REQUEST_CODE = 102;

    private static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final PermissionManager instance = new PermissionManager();

    public static PermissionManager getInstance() {
        return instance;
    }

    public boolean isPermissionRequired(Context context) {
        return !getMissing(context).isEmpty();
    }

    public void requestPermissions(Activity activity) {
        List<String> missing = getMissing(activity);
        // Nothing is requested when both permissions are already granted.
        if (!missing.isEmpty()) {
            // The answer arrives in the activity's onRequestPermissionsResult under code 102.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    private List<String> getMissing(Context context) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            // The order follows PERMISSIONS; if only storage is denied, the list holds just
            // WRITE_EXTERNAL_STORAGE.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
