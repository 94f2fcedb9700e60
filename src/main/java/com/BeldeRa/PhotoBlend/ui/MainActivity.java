/*
 * Hosts the home screen and turns its camera and gallery buttons into a picked or captured image
 * path, then opens the editor in a sub-activity. checkPermission stores the chosen action in a
 * static field so that the flow can resume in onRequestPermissionsResult after storage access is
 * granted. openCamera creates a MediaStore entry and keeps its Uri in imageUri, which survives
 * recreation through the saved state. onActivityResult handles request codes 201 (gallery) and 202
 * (camera), resolves a file path, and goToPhotoFragment passes it on under the key "url". The
 * bottom banner is shown or hidden by connectivity or by an explicit flag.
 */
package com.BeldeRa.PhotoBlend.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BeldeRa.PhotoBlend.R;
import com.BeldeRa.PhotoBlend.baseclass.BaseActivity;
import com.BeldeRa.PhotoBlend.utilities.AppUtilityMethods;
import com.BeldeRa.PhotoBlend.utilities.PermissionsUtility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends BaseActivity {

    /**
     * Static, so it is shared by all instances. checkPermission writes it and the permission
     * callback reads it, possibly after the activity has been recreated.
     */
    public static String action;
    @BindView(R.id.adView)
    AdView adView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    public static final String ACTION_CAMERA = "CAMERA";
    public static final String ACTION_GALLERY = "GALLERY";
    public static final String ACTION_FOLDER = "FOLDER";
    public static final String ACTION_MY_DOCS = "ACTION_MY_DOCS";
    public static final String ACTION_PIP = "PIP";
    public static final String ACTION_EDIT = "EDIT";
    public static final String ACTION_FILTER = "FILTER";
    public static final String ACTION_COLLAGE = "COLLAGE";
    String tag;
    Uri imageUri;
    public static final int STICKER_SELECT = 3;
    AppUtilityMethods appUtilityMethods;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera may outlive this activity, so the entry it writes to is kept in the state.
        if (savedInstanceState != null) imageUri = savedInstanceState.getParcelable("imageUri");
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE")
                .build();
        adView.loadAd(adRequest);
        showAdView();

        setActionBarStyle();

        appUtilityMethods = AppUtilityMethods.getInstance();

        // HomeFrag is always the first fragment shown.
        tag = HomeFrag.class.getName();
        replaceFragment(HomeFrag.class.getName(), null, null);
    }

    public void showAdView() {
        if (checkInternet()) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets visibility directly, without a connectivity check; HomeFrag calls this with false to
     * hide the activity's banner.
     */
    public void showAdView(boolean check) {
        if (check) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    public void checkPermission(String action) {
        MainActivity.action = action;
        // Gallery and camera each need both storage checks to return true. When either returns
        // false nothing opens here, and the stored action is picked up again in
        // onRequestPermissionsResult.
        if (action.equals(ACTION_GALLERY)) {
            if (PermissionsUtility.getInstance().checkStoragePermission(this) &&
                    PermissionsUtility.getInstance().checkReadStoragePermission(this)) {
                appUtilityMethods.openGallery(this);
            }
        } else if (action.equals(ACTION_CAMERA)) {
            if (PermissionsUtility.getInstance().checkStoragePermission(this) &&
                    PermissionsUtility.getInstance().checkReadStoragePermission(this)) {
                openCamera();
            }
        } else if (action.equals(ACTION_FOLDER)) {
            if (PermissionsUtility.getInstance().checkStoragePermission(this)) {
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    private void openCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New_Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        // The insert creates a new image row in external storage and returns its content Uri. The
        // camera writes into that row, and the same Uri is read back for request code 202.
        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        appUtilityMethods.openCamera(this, imageUri);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for the write-storage request continue; any other code is logged and the
        // method returns.
        if (requestCode != PermissionsUtility.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            Log.d("ContentValues", "Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Only the first result is checked. For example, grantResults {GRANTED, DENIED} still
        // opens the picker, and an empty array opens nothing.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d("ContentValues", "Storage permission granted - initialize the camera source");

            // Resumes whichever action checkPermission recorded before the permission prompt.
            if (action == ACTION_GALLERY) {
                appUtilityMethods.openGallery(this);
            } else if (action == ACTION_CAMERA) {
                openCamera();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // For 201 the picked image's Uri comes from the returned Intent. data is not
            // null-checked on this path.
            case 201:
                if (resultCode == Activity.RESULT_OK) {
                    Uri selectedImage = data.getData();
                    String path = AppUtilityMethods.getPath(this, selectedImage);
                    if (path != null) {
                        goToPhotoFragment(path);
                    }
                }
                break;
            // For 202 the image was written to imageUri, so the returned Intent is not used. A
            // null imageUri or an unresolvable path means nothing opens.
            case 202:
                if (resultCode == Activity.RESULT_OK) {
                    if (imageUri != null) {
                        String path = AppUtilityMethods.getPath(this, imageUri);
                        if (path != null) {
                            goToPhotoFragment(path);
                        }
                    }
                }
                break;
        }
    }

    private void goToPhotoFragment(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("url", path);
        // The editor receives the path under "url" in the bundle passed to launchSubActivity,
        // keyed by EditFrag's class name.
        launchSubActivity(EditFrag.class.getName(), bundle);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation is set after the default back handling so that it applies to this
        // transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }
}
