package com.BeldeRa.PhotoBlend.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Test helpers: image files on the test's external storage, and SubActivity started on a
 * fragment the way BaseActivity.launchSubActivity starts it.
 */
class Screens {

    /** A w x h PNG of one colour, written where a camera or gallery would leave it. */
    static String imageFile(String name, int color, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(Environment.getExternalStorageDirectory(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    static SubActivity sub(String fragment, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class).setAction(fragment);
        if (extras != null) intent.putExtras(extras);
        SubActivity activity = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** SubActivity on PhotoFragment with two image files, as EditFrag's Done opens it. */
    static PhotoFragment photo(SubActivity[] out) throws Exception {
        Bundle b = new Bundle();
        b.putString("url1", imageFile("image1", 0xFF2040C0, 64, 64));
        b.putString("url2", imageFile("image2", 0xFFE08020, 64, 64));
        out[0] = sub(PhotoFragment.class.getName(), b);
        return (PhotoFragment) out[0].getSupportFragmentManager().findFragmentByTag(PhotoFragment.class.getName());
    }
}
