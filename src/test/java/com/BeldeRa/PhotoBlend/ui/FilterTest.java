/*
 * Robolectric tests of the filter previews on the blend screen. Each test opens the photo screen
 * with two single-colour images through Screens.photo, taps preview views and compares one pixel
 * of each layer's shown bitmap with a fixed ARGB value. Every tap is followed by settle(), which
 * drains the main looper and waits for running loaders, so assertions see finished filter work.
 * The layer-1 menu item changes which layers a filter or remove applies to.
 */
package com.BeldeRa.PhotoBlend.ui;

import static org.junit.Assert.assertEquals;
import static com.BeldeRa.PhotoBlend.ui.Screens.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.BeldeRa.PhotoBlend.R;
import com.BeldeRa.PhotoBlend.utilities.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedLooper;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {
    static final int BLUE = 0xFF2040C0, ORANGE = 0xFFE08020;
    /**
     * Single-slot array so Screens.photo can hand back the SubActivity it starts while it returns
     * the fragment.
     */
    SubActivity[] a = new SubActivity[1];
    PhotoFragment f;

    @Before
    public void open() throws Exception {
        f = Screens.photo(a);
        settle();
    }

    void settle() {
        ShadowPausedLooper l = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        l.idle();
        // One idle pass may leave loaders running. Polling with a 1000 ms timeout and idling
        // again, at most 100 times, stops as soon as no loader runs, so a stuck loader bounds the
        // wait instead of hanging the test.
        for (int i = 0; i < 100 && a[0].getSupportLoaderManager().hasRunningLoaders(); i++) {
            l.poll(1000);
            l.idle();
        }
    }

    void tap(int id) {
        a[0].findViewById(id).performClick();
        settle();
    }

    void layer1() {
        menu(a[0], R.id.action_layer1);
    }

    static int px(ImageView v) {
        return shown(v).getPixel(5, 5);
    }

    @Test
    public void openingFillsEveryPreviewWithBlendOfFilteredLayers() {
        // Every id in Constants.IMG_FILTERS must show a 100 by 100 bitmap once opening has
        // settled.
        for (int id : Constants.IMG_FILTERS) {
            Bitmap b = shown((ImageView) a[0].findViewById(id));
            assertEquals(100, b.getWidth());
            assertEquals(100, b.getHeight());
        }
        assertEquals(0xFF7F9F8F, px(a[0].findViewById(R.id.filter3)));
    }

    @Test
    public void tappingPreviewFiltersSelectedLayers() {
        tap(R.id.filter3);
        // Only the initially selected layer (img2) is filtered, so img1 keeps BLUE.
        assertEquals(BLUE, px(f.img1));
        assertEquals(0xFF1F7FDF, px(f.img2));
        // From the starting selection one layer-1 press selects both layers, so filter1 then
        // changes both.
        layer1();
        tap(R.id.filter1);
        assertEquals(0xFF454545, px(f.img1));
        assertEquals(0xFF919191, px(f.img2));
    }

    @Test
    public void removeRestoresSelectedLayers() {
        layer1();
        tap(R.id.filter3);
        // The second press leaves layer 2 alone selected, so remove restores only img2 while img1
        // keeps its filter.
        layer1();
        tap(R.id.filter_remove);
        assertEquals(0xFFDFBF3F, px(f.img1));
        assertEquals(ORANGE, px(f.img2));
        // The third press selects both layers again. Removing then restores img1 and leaves the
        // already restored img2 at ORANGE.
        layer1();
        tap(R.id.filter_remove);
        assertEquals(BLUE, px(f.img1));
        assertEquals(ORANGE, px(f.img2));
    }
}
