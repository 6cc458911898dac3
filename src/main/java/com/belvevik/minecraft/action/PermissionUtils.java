/*
 * Checks and requests write access to external storage against an activity stored once in a static
 * field. init must run before either check is used.
 */
package com.belvevik.minecraft.action;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {
    private static Activity activity;

    public static void init(Activity act) {
        activity = act;
    }

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for storage when it is missing; the answer comes back in onRequestPermissionsResult.
     */
    public static boolean checkPermissions() {
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) return true;
        // onRequestPermissionsResult receives request code 1. A false return means the permission
        // was asked for, not that it was denied.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
    }
}
