/*
 * Checks Android runtime permissions and asks the user for any that are missing. Each public check
 * method uses the private checkPermission test. When the permission is not held, the method fires
 * ActivityCompat.requestPermissions with its own request code and returns false, so true means the
 * permission is already granted. The user's answer arrives later in the activity's
 * permission-result callback, keyed by the codes declared here. One shared instance is handed out
 * by getInstance.
 */
package com.BeldeRa.PhotoBlend.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class PermissionsUtility {

    /**
     * Each code from 101 to 105 is distinct, so the permission-result callback can tell which
     * request it is answering.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 101;
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 102;
    public static final int MY_PERMISSIONS_REQUEST_AUDIO_RECORD = 103;
    public static final int MY_PERMISSIONS_REQUEST_COURSE_LOCATION = 104;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 105;

    private static PermissionsUtility permissionsUtility;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PermissionsUtility getInstance() {
        if (permissionsUtility == null) {
            permissionsUtility = new PermissionsUtility();
        }

        return permissionsUtility;
    }

    private PermissionsUtility() { }

    public boolean checkCourseLocationPermission(Context context) {
        if (!checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)){
            // Each check asks through the activity it is given, MainActivity or SubActivity.
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_COURSE_LOCATION );
            // False does not mean denied: the request has only been started, and the user's answer
            // comes back later with code 104.
            return false;
        }
        else
            return true;
    }

    public boolean checkStoragePermission(Context context) {
        if (!checkPermission(context, WRITE_EXTERNAL_STORAGE)){
            // The context must be an Activity; any other Context makes this cast throw
            // ClassCastException before a request is made.
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE );
            return false;
        }
        else
            return true;
    }

    public boolean checkReadStoragePermission(Context context) {
        if (!checkPermission(context, READ_EXTERNAL_STORAGE)){
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE );
            return false;
        }
        else
            return true;
    }

    public boolean checkCameraPermission(Context context) {
        if (!checkPermission(context, CAMERA)){
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{android.Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA );
            return false;
        }
        else
            return true;
    }

    public boolean checkAudioRecordPermission(Context context) {
        if (!checkPermission(context, RECORD_AUDIO)){
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{android.Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST_AUDIO_RECORD );
            return false;
        }
        else
            return true;
    }

    private boolean checkPermission(Context context, String permissionType) {
        // Runtime permissions only exist from Marshmallow on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;

        // Grant state is read through the context's own package, so any Context works here, unlike
        // the request calls, which need an Activity.
        int permissionCheck = ContextCompat.checkSelfPermission(context, permissionType);

        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

}
