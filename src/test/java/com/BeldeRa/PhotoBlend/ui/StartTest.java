package com.BeldeRa.PhotoBlend.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.BeldeRa.PhotoBlend.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void mainActivityShowsHomeWithItsButtons() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFrag home = (HomeFrag) activity.getSupportFragmentManager().findFragmentByTag(HomeFrag.class.getName());
        assertTrue(home.isVisible());
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(View.GONE, activity.adView.getVisibility());
        assertEquals(View.VISIBLE, home.adView.getVisibility());
        assertEquals("Camera", ((Button) activity.findViewById(R.id.btnCamera)).getText().toString());
        assertEquals("Gallery", ((Button) activity.findViewById(R.id.btnGallery)).getText().toString());
        assertEquals("Folder", ((Button) activity.findViewById(R.id.btnFolder)).getText().toString());
    }
}
