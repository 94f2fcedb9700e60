package com.BeldeRa.PhotoBlend.utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import java.io.File;

/**
 * Opens the gallery and camera, resolves picked images to file paths, measures the screen, and
 * sends images to other apps and the store.
 */
public class AppUtilityMethods {

    private static AppUtilityMethods appUtilityMethods;

    public static AppUtilityMethods getInstance() {
        if (appUtilityMethods == null) {
            appUtilityMethods = new AppUtilityMethods();
        }
        return appUtilityMethods;
    }

    private AppUtilityMethods() { }

    /**
     * The picked image comes back to the activity as request 201.
     */
    public void openGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, 201);
    }

    /**
     * The camera writes the photo to uri and answers the activity as request 202.
     */
    public void openCamera(Activity activity, Uri uri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, 202);
    }

    /**
     * The file behind a file Uri, or the MediaStore data column of a content Uri; null when the
     * provider has no such row.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        } finally {
            cursor.close();
        }
    }

    public DisplayMetrics getDisplayMatrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * The theme's action bar size in pixels, 0 when the theme has none.
     */
    public int getActionBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, getDisplayMatrics(context));
        }
        return 0;
    }

    public void showSnakeBar(View view, String text) {
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
    }

    public void shareImageOnFacebook(Activity activity, String path, View view) {
        shareImageOnApp(activity, path, view, "com.facebook.katana", "Facebook");
    }

    public void shareImageOnInstagram(Activity activity, String path, View view) {
        shareImageOnApp(activity, path, view, "com.instagram.android", "Instagram");
    }

    public void shareImageOnFlicker(Activity activity, String path, View view) {
        shareImageOnApp(activity, path, view, "com.yahoo.mobile.client.android.flickr", "Flickr");
    }

    public void shareImageOnTwitter(Activity activity, String path, View view) {
        shareImageOnApp(activity, path, view, "com.twitter.android", "Twitter");
    }

    public void shareImageOnWhatsApp(Activity activity, String path, View view) {
        shareImageOnApp(activity, path, view, "com.whatsapp", "WhatsApp");
    }

    public void shareImageOnGooglePlus(Activity activity, String path, View view) {
        shareImageOnApp(activity, path, view, "com.google.android.apps.plus", "Google+");
    }

    public void shareImageOnMessanger(Activity activity, String path, View view) {
        shareImageOnApp(activity, path, view, "com.facebook.orca", "Messenger");
    }

    /**
     * Offered to email apps only, through the mail type.
     */
    public void shareImageOnEmail(Activity activity, String path, View view) {
        Intent intent = getShareIntent(activity, path);
        intent.setType("message/rfc822");
        startOrTell(activity, intent, view, "No email app is installed");
    }

    /**
     * Lets the user pick any app that takes an image.
     */
    public void shareImage(Activity activity, String path, View view) {
        activity.startActivity(Intent.createChooser(getShareIntent(activity, path), "Share image"));
    }

    public void showAppInPlayStore(Activity activity) {
        openStore(activity, "details?id=" + activity.getPackageName(), "apps/details?id=" + activity.getPackageName());
    }

    public void moreAppInPlayStore(Activity activity, String publisherName) {
        openStore(activity, "search?q=pub:" + publisherName, "search?q=pub:" + publisherName);
    }

    /**
     * The store app's page, or the same page on the web when no store app is installed.
     */
    private void openStore(Activity activity, String marketPath, String webPath) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + marketPath)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/" + webPath)));
        }
    }

    private void shareImageOnApp(Activity activity, String path, View view, String packageName, String appName) {
        Intent intent = getShareIntent(activity, path);
        intent.setPackage(packageName);
        startOrTell(activity, intent, view, appName + " is not installed");
    }

    private void startOrTell(Activity activity, Intent intent, View view, String missing) {
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            showSnakeBar(view, missing);
        }
    }

    /**
     * The image goes out through the app's FileProvider, readable by the receiving app.
     */
    private Intent getShareIntent(Context context, String path) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
