/*
 * Hosts the fragment whose class name arrives as the launching Intent's action, passing the Intent
 * extras to it as arguments. The activity also manages a banner ad, an overlay dialog layout and
 * per-fragment menu state. tag keeps that class name, and onPrepareOptionsMenu uses it to set menu
 * items, the title and the dialog for EditFrag or PhotoFragment. Camera and gallery launches work
 * as in the main activity: a static action field plus imageUri, which is saved in the instance
 * state. Permission results with no pending camera or gallery action, activity results, and back
 * presses go to EditFrag when it is visible. Back presses go to PhotoFragment when EditFrag is not
 * visible.
 */
package com.BeldeRa.PhotoBlend.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BeldeRa.PhotoBlend.R;
import com.BeldeRa.PhotoBlend.baseclass.BaseActivity;
import com.BeldeRa.PhotoBlend.utilities.PermissionsUtility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SubActivity extends BaseActivity {
    public static final String ACTION_CAMERA = "CAMERA";
    public static final String ACTION_GALLERY = "GALLERY";
    public static final String ACTION_FOLDER = "FOLDER";
    public static final String ACTION_MY_DOCS = "ACTION_MY_DOCS";
    public static final String ACTION_PIP = "PIP";
    public static final String ACTION_COLLAGE = "COLLAGE";
    public static final String ACTION_EDIT = "EDIT";
    public static final String ACTION_FILTER = "FILTER";
    public static final int PHOTO_EDIT = 101;
    public static final int ADD_TEXT = 102;
    public static final int STICKER_SELECT = 3;
    @BindView(R.id.adView)
    AdView adView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.dialog)
    RelativeLayout dialog;
    /**
     * Static and shared across instances. checkPermission sets it, and onRequestPermissionsResult
     * reads it to choose between gallery, camera or forwarding to EditFrag.
     */
    public static String action;
    Uri imageUri;
    private String tag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera may outlive this activity, so the entry it writes to is kept in the state.
        if (savedInstanceState != null) imageUri = savedInstanceState.getParcelable("imageUri");
        setContentView(R.layout.activity_sub);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setActionBarStyle();

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE")
                .build();
        adView.loadAd(adRequest);

        showAdView();

        // The banner's height is only known after layout. The listener removes itself on its first
        // call so it runs once, using the older removeGlobalOnLayoutListener name below Jelly
        // Bean. If showAdView has set the banner to GONE, the recorded height is 0.
        adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    adView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                adViewHeight = adView.getHeight();
            }
        });

        // The action doubles as the fragment class name. For example, when launched with
        // EditFrag's class name, replaceFragment shows EditFrag and onPrepareOptionsMenu takes its
        // branch.
        tag = getIntent().getAction();
        Bundle bundle = getIntent().getExtras();
        replaceFragment(tag, null, bundle);
    }

    public void showAdView() {
        if (checkInternet()) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * PhotoFragment's menu setup shows this overlay and EditFrag's setup hides it; the other
     * fragments check it through isDialogVisible.
     */
    public void showDialog() {
        dialog.setVisibility(View.VISIBLE);
    }

    public boolean isDialogVisible() {
        return dialog.getVisibility() == View.VISIBLE;
    }

    public void hideDialog() {
        dialog.setVisibility(View.GONE);
    }

    /**
     * Any tag other than these two classes leaves every menu item as it was. The method always
     * returns true, so the menu is displayed.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        /* Visibility of menu items based on running fragments */
        if (EditFrag.class.getName().equals(tag)) {
            // For EditFrag
            showMenuDone(true);
            showMenuDelete(false);
            showMenuReset(false);
            showMenuSave(false);
            getSupportActionBar().setTitle(R.string.edit);
            showHideLayer1(false);
            showHideLayer2(false);
            showHideUndoMenu(false);
            hideDialog();

        } else if (PhotoFragment.class.getName().equals(tag)) {
            // For PhotoFragment
            showMenuDone(false);
            showMenuDelete(false);
            showMenuReset(false);
            showMenuSave(false);
            getSupportActionBar().setTitle(R.string.blend);
            showHideLayer1(true);
            showHideLayer2(true);
            showHideUndoMenu(false);
            // In the blend view the second layer starts out selected, with both layer toggles
            // visible and the overlay dialog shown.
            setLayer2Selected();
            showDialog();
        }
        return true;
    }

    public void checkPermission(String action) {
        SubActivity.action = action;
        // Same flow as the main activity: both storage checks must return true. Otherwise the
        // recorded action waits for the permission callback.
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

        // A new MediaStore row is created for the camera to fill. Its Uri is kept so it can
        // survive recreation while the camera app is open.
        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        appUtilityMethods.openCamera(this, imageUri);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes other than the write-storage request are logged and ignored here.
        if (requestCode != PermissionsUtility.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            Log.d("ContentValues", "Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d("ContentValues", "Storage permission granted - initialize the camera source");
            // When the recorded action is neither gallery nor camera, the grant is treated as
            // EditFrag's own request and forwarded to it only while it is visible.
            if (action == ACTION_GALLERY) {
                appUtilityMethods.openGallery(this);
            } else if (action == ACTION_CAMERA) {
                openCamera();
            } else {
                EditFrag editFrag = (EditFrag) getSupportFragmentManager().findFragmentByTag(EditFrag.class.getName());
                if (editFrag != null && editFrag.isVisible()) {
                    editFrag.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // All results are forwarded to EditFrag, and only while it is visible. With any other
        // fragment showing, the result goes no further than the super call.
        EditFrag editFrag = (EditFrag) getSupportFragmentManager().findFragmentByTag(EditFrag.class.getName());
        if (editFrag != null && editFrag.isVisible()) {
            editFrag.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {

        // Back is handled by the first visible match, EditFrag first and then PhotoFragment. The
        // default back behaviour runs only when neither is visible.
        EditFrag editFrag = (EditFrag) getSupportFragmentManager().findFragmentByTag(EditFrag.class.getName());
        PhotoFragment photoFragment = (PhotoFragment) getSupportFragmentManager().findFragmentByTag(PhotoFragment.class.getName());

        if (editFrag != null && editFrag.isVisible()) {
            editFrag.onBackPressed();
        } else if(photoFragment != null && photoFragment.isVisible()){
            photoFragment.onBackPressed();
        }else {
            super.onBackPressed();
        }
    }

}
