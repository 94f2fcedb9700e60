package com.BeldeRa.PhotoBlend.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.BeldeRa.PhotoBlend.R;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Test helpers: image files on the test's external storage, SubActivity started on a fragment the
 * way BaseActivity.launchSubActivity starts it, taps and menu items.
 */
class Screens {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ButterKnife ignores taps until the main looper has run. */
    static void click(View v) {
        v.performClick();
        idle();
    }

    /** ButterKnife's tap lock is static: a re-enable left queued by an earlier test would swallow a tap. */
    static void unlockClicks() {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** Selects an item of the toolbar's menu (BaseActivity skips super.onCreateOptionsMenu: the shadow's getOptionsMenu() is null). */
    static MenuItem menu(Activity a, int id) {
        MenuItem item = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(id);
        a.onOptionsItemSelected(item);
        return item;
    }

    static Bitmap shown(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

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
        idle();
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
