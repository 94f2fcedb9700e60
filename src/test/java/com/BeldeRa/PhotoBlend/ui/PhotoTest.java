/*
 * Robolectric tests of PhotoFragment, the blend screen, opened through Screens.photo with a blue
 * first layer and an orange second one. Touch helpers build real MotionEvents, including a
 * two-finger pinch, and dispatch them to the layer container, so erase, zoom and pan go through
 * the fragment's own touch handling. The tests check layer selection through the static
 * PhotoFragment.selectedLayer and the enabled flags of img1, img2 and contImages. They also cover
 * per-layer brightness and contrast, erase paths with undo, zoom factors and frames. clicksOn
 * resets ButterKnife's static tap lock before each test.
 */
package com.BeldeRa.PhotoBlend.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.BeldeRa.PhotoBlend.ui.Screens.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.BeldeRa.PhotoBlend.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    private final SubActivity[] a = new SubActivity[1];

    @Before
    public void clicksOn() throws Exception {
        unlockClicks();
    }

    /**
     * pts holds one array of x,y pairs for each action, in the same order. The number of pairs
     * gives the pointer count, and each pointer's id is its index. All events share one down time,
     * are stamped 10 ms apart and are recycled after dispatch.
     */
    private static void touch(View v, float[][] pts, int... actions) {
        long t = SystemClock.uptimeMillis();
        int i = 0;
        for (int action : actions) {
            float[] p = pts[i++];
            int n = p.length / 2;
            MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
            MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
            for (int k = 0; k < n; k++) {
                pp[k] = new MotionEvent.PointerProperties();
                pp[k].id = k;
                pp[k].toolType = MotionEvent.TOOL_TYPE_FINGER;
                pc[k] = new MotionEvent.PointerCoords();
                pc[k].x = p[2 * k];
                pc[k].y = p[2 * k + 1];
                pc[k].pressure = pc[k].size = 1;
            }
            // Meta and button state are 0, precision is 1 on both axes, and device, edge flags and
            // flags are 0; only the touchscreen source is set.
            MotionEvent ev = MotionEvent.obtain(t, t + 10 * i, action, n, pp, pc, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
            v.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    /**
     * One-finger horizontal drag along y = 100: down at x0, move to x1, up at x1.
     */
    private static void drag(View v, float x0, float x1) {
        touch(v, new float[][]{{x0, 100}, {x1, 100}, {x1, 100}}, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
    }

    private static void pinch(View v) {
        // Pointer index 1 is packed into the action word, so the second finger goes down and up
        // while the first stays.
        int pd = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int pu = MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int m = MotionEvent.ACTION_MOVE;
        // The second finger lands at 160,160 beside the first at 140,140. Both then spread to
        // 10,10 and 300,300, which widens their distance from about 28 px to about 410 px.
        touch(v, new float[][]{{140, 140}, {140, 140, 160, 160}, {100, 100, 200, 200}, {60, 60, 240, 240},
                        {10, 10, 300, 300}, {10, 10, 300, 300}, {10, 10}},
                MotionEvent.ACTION_DOWN, pd, m, m, m, pu, MotionEvent.ACTION_UP);
    }

    @Test
    public void opensBothFilesAsLayersAndBlendBarSetsForegroundAlpha() throws Exception {
        PhotoFragment f = Screens.photo(a);
        // Layers are fitted to the display width, so a 64 by 64 image is shown w pixels wide and
        // the container is w tall.
        int w = a[0].getResources().getDisplayMetrics().widthPixels;
        assertEquals(w, shown(f.img1).getWidth());
        assertEquals(0xFF2040C0, shown(f.img1).getPixel(w / 2, w / 2));
        assertEquals(0xFFE08020, shown(f.img2).getPixel(w / 2, w / 2));
        assertEquals(w, f.contImages.getHeight());
        // Layer index 1 is img2. It starts selected, is the only enabled view and is drawn at half
        // alpha over img1.
        assertEquals(1, PhotoFragment.selectedLayer);
        assertTrue(f.img2.isEnabled());
        assertFalse(f.img1.isEnabled() || f.contImages.isEnabled());
        assertEquals(0.5f, f.img2.getAlpha(), 0);
        // Progress 30 gives alpha 0.3, so the bar's progress is read as a percentage of opacity
        // for img2 only.
        f.sbBlender.setProgress(30);
        assertEquals(0.3f, f.img2.getAlpha(), 1e-6);
        assertEquals(1f, f.img1.getAlpha(), 0);
    }

    @Test
    public void exifOrientationTurnsPhotoUpright() throws Exception {
        // The 64 by 32 JPEG is red on its left half and blue on its right, tagged rotate-90.
        // Turned upright, red sits in the top half and blue in the bottom. The thresholds above
        // 200 leave room for JPEG loss.
        Bitmap b = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        for (int x = 32; x < 64; x++) for (int y = 0; y < 32; y++) b.setPixel(x, y, Color.BLUE);
        File file = new File(Environment.getExternalStorageDirectory(), "turned.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        Bundle args = new Bundle();
        args.putString("url1", file.getPath());
        args.putString("url2", Screens.imageFile("image2", Color.GREEN, 8, 8));
        // Built directly with Screens.sub because this test needs its own first file.
        SubActivity s = Screens.sub(PhotoFragment.class.getName(), args);
        Bitmap shown = shown(((PhotoFragment) s.getSupportFragmentManager().findFragmentByTag(PhotoFragment.class.getName())).img1);
        int w = shown.getWidth();
        assertTrue(Color.red(shown.getPixel(w - 10, 10)) > 200);
        assertTrue(Color.blue(shown.getPixel(10, w - 10)) > 200);
    }

    @Test
    public void brightnessAndContrastChangeOnlySelectedLayerFromItsBase() throws Exception {
        PhotoFragment f = Screens.photo(a);
        Bitmap b1 = shown(f.img1);
        f.sbBrightness.setProgress(200);
        assertEquals(0xFFFFC969, shown(f.img2).getPixel(5, 5));
        f.sbContrast.setProgress(50);
        assertEquals(0xFFB98959, shown(f.img2).getPixel(5, 5));
        // Both changes touched layer 2 only and worked from its base: img1 keeps the very same
        // bitmap instance, still BLUE.
        assertSame(b1, shown(f.img1));
        assertEquals(0xFF2040C0, b1.getPixel(5, 5));
        // One layer-1 press from the start selects both layers, so brightness 127 reaches both.
        menu(a[0], R.id.action_layer1);
        f.sbBrightness.setProgress(127);
        assertEquals(0xFF102060, shown(f.img1).getPixel(5, 5));
        assertEquals(0xFF704010, shown(f.img2).getPixel(5, 5));
    }

    @Test
    public void layerMenuItemsToggleSelection() throws Exception {
        PhotoFragment f = Screens.photo(a);
        int[] ids = {R.id.action_layer1, R.id.action_layer1, R.id.action_layer2, R.id.action_layer1, R.id.action_layer2, R.id.action_layer1, R.id.action_layer2};
        // The expected states follow the two toggles. From state 1, layer1 gives 2 (both) and
        // layer1 again gives 1. Layer2 from 1 stays 1, layer2 from 2 gives 0, layer1 from 0 stays
        // 0, and layer2 from 0 gives 2.
        int[] want = {2, 1, 1, 2, 0, 0, 2};
        for (int i = 0; i < ids.length; i++) {
            menu(a[0], ids[i]);
            int s = want[i];
            assertEquals(s, PhotoFragment.selectedLayer);
            // Exactly one view is enabled in each state: img1 for 0, img2 for 1 and the container
            // for 2.
            assertEquals(s == 0, f.img1.isEnabled());
            assertEquals(s == 1, f.img2.isEnabled());
            assertEquals(s == 2, f.contImages.isEnabled());
        }
        // The sequence ends in state 2, whose selection shows this toast.
        assertEquals("Both images selected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eraseDragStrokesSelectedLayersAndUndoRemovesOne() throws Exception {
        PhotoFragment f = Screens.photo(a);
        click(f.btnErase);
        drag(f.contImages, 40, 200);
        // Each list holds one path beyond the drawn strokes: img1 has 1 with no stroke, img2 has 2
        // after one. The stroke keeps the drag's screen x range because nothing is zoomed.
        assertEquals(1, f.img1.paths.size());
        assertEquals(2, f.img2.paths.size());
        RectF r = new RectF();
        f.img2.paths.get(0).first.computeBounds(r, true);
        assertEquals(40, r.left, 0.5);
        assertEquals(200, r.right, 0.5);
        assertEquals(f.sbErase.getProgress(), f.img2.paths.get(0).second.getStrokeWidth(), 0);
        // Both layers are now selected, so this stroke is added to each.
        menu(a[0], R.id.action_layer1);
        drag(f.contImages, 50, 100);
        assertEquals(2, f.img1.paths.size());
        assertEquals(3, f.img2.paths.size());
        // From both, a layer-2 press selects state 0 (img1 alone), so only img1 grows.
        menu(a[0], R.id.action_layer2);
        drag(f.contImages, 60, 100);
        assertEquals(3, f.img1.paths.size());
        assertEquals(3, f.img2.paths.size());
        // A single undo drops one path from each list, even though only img1 drew last. img1 keeps
        // its stroke at x 50, and img2 keeps its stroke at 40 followed by an empty path.
        f.undo();
        assertEquals(2, f.img1.paths.size());
        assertEquals(2, f.img2.paths.size());
        f.img1.paths.get(0).first.computeBounds(r, true);
        assertEquals(50, r.left, 0.5);
        f.img2.paths.get(0).first.computeBounds(r, true);
        assertEquals(40, r.left, 0.5);
        assertTrue(f.img2.paths.get(1).first.isEmpty());
        f.undo();
        f.undo();
        assertEquals(1, f.img2.paths.size());
    }

    @Test
    public void pinchZoomsSelectedLayerAndDragPans() throws Exception {
        PhotoFragment f = Screens.photo(a);
        // In zoom mode with layer 2 selected, the pinch scales only img2. The 30 px drag then pans
        // it. The erase stroke starting at screen x 130 lands at 100 / s in img2, so touches are
        // mapped back through both pan and scale.
        click(f.btnZoom);
        pinch(f.contImages);
        float s = f.img2.mScaleFactor;
        assertTrue(s > 1.5);
        assertEquals(1f, f.img1.mScaleFactor, 0);
        drag(f.contImages, 100, 130);
        click(f.btnErase);
        drag(f.contImages, 130, 200);
        RectF r = new RectF();
        f.img2.paths.get(0).first.computeBounds(r, true);
        assertEquals(100 / s, r.left, 0.5);
        // This press selects both layers before the stroke widths are compared.
        menu(a[0], R.id.action_layer1);
        click(f.btnErase);
        // Each panel takes the other's zoom, so both strokes show equally wide.
        assertEquals((int) (s * f.sbErase.getProgress()), f.img1.strokewidth);
        assertEquals(f.sbErase.getProgress(), f.img2.strokewidth);
        // With both layers selected, a second pinch scales each, multiplying img2's existing
        // factor again.
        click(f.btnZoom);
        pinch(f.contImages);
        assertTrue(f.img1.mScaleFactor > 1.5);
        assertTrue(f.img2.mScaleFactor > s * 1.5);
    }

    @Test
    public void framesShowOverCanvasAndFrame0HidesIt() throws Exception {
        PhotoFragment f = Screens.photo(a);
        // frame0 hides the overlay and any other frame shows it; the drawable's source resource id
        // shows which mipmap is used.
        click(f.btnFrame);
        click(f.getView().findViewById(R.id.frame3));
        assertEquals(View.VISIBLE, f.imgFrameHolder.getVisibility());
        assertEquals(R.mipmap.frame3, shadowOf(f.imgFrameHolder.getDrawable()).getCreatedFromResId());
        click(f.getView().findViewById(R.id.frame0));
        assertEquals(View.GONE, f.imgFrameHolder.getVisibility());
        click(f.getView().findViewById(R.id.frame20));
        assertEquals(View.VISIBLE, f.imgFrameHolder.getVisibility());
        assertEquals(R.mipmap.frame20, shadowOf(f.imgFrameHolder.getDrawable()).getCreatedFromResId());
    }
}
