/*
 * Drives EditFrag inside SubActivity under Robolectric, checking how image 1 and image 2 are
 * picked from the built-in lists, the gallery and the camera, how the crop result lands on image
 * 1, and what the done item and the back key do. Each test opens the screen through open, clicks
 * the select buttons, taps recycler rows through tap, then checks dialog and list visibility and
 * the shown bitmaps. The gallery and camera answers are sent back by hand, and the crop activity
 * is built from the intent the app started so that its real result can be passed back. The helpers
 * read act, so open, or the camera test's own setup, must run first.
 */
package com.BeldeRa.PhotoBlend.ui;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.BeldeRa.PhotoBlend.ui.Screens.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.BeldeRa.PhotoBlend.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditTest {

    /**
     * Set by open or by the camera test; cropFromGallery, done and the snackbar lookup all read
     * it.
     */
    private SubActivity act;

    private EditFrag open(Bundle b) {
        // Granted before the activity is built, so any permission check made while the screen
        // opens already passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        act = Screens.sub(EditFrag.class.getName(), b);
        // The fragment's tag is its class name, the same string that was passed to sub.
        return (EditFrag) act.getSupportFragmentManager().findFragmentByTag(EditFrag.class.getName());
    }

    /** Taps row pos of a recycler, checking a label row's text when label is given. */
    private static void tap(RecyclerView r, int pos, String label) {
        // idle comes first so the recycler reflects the click that came before, then it must be
        // visible.
        idle();
        assertEquals(View.VISIBLE, r.getVisibility());
        RecyclerView.ViewHolder h = r.findViewHolderForAdapterPosition(pos);
        // No holder means the row has not been laid out; laying the list out at 1000 x 200 pixels
        // creates holders for the rows that fit, so pos must lie within that area.
        if (h == null) {
            r.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            r.layout(0, 0, 1000, 200);
            h = r.findViewHolderForAdapterPosition(pos);
        }
        // Label rows are Buttons whose text is checked; image rows pass a null label and are only
        // clicked.
        View v = h.itemView.findViewById(R.id.button);
        if (label != null) assertEquals(label, ((Button) v).getText().toString());
        v.performClick();
        idle();
    }

    /** b is drawable res as decoded (its size tells a big drawable from its thumbnail). */
    private static void assertIs(int res, Bitmap b) {
        // Decoded the same way as the app, so the width tells a big drawable from its smaller
        // thumbnail and the corner pixel checks the content.
        Bitmap e = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), res);
        assertEquals(e.getWidth(), b.getWidth());
        assertEquals(e.getPixel(0, 0), b.getPixel(0, 0));
    }

    /**
     * Row 2 of the source list is Quotes, and row 2 of the quotes list puts bigquote3 on image 1;
     * list rows map to drawables numbered one higher, as backgroundimage1 row 4 gives
     * bigbackground5.
     */
    private static void quoteAsImage1(EditFrag f) {
        f.image1select.performClick();
        tap(f.backgroundrecycle, 2, "Quotes");
        tap(f.quotesimage1, 2, null);
    }

    /** Image 1 from the gallery: the pick answered with uri (served by in, if any), the crop stand-in run. */
    private ShadowActivity cropFromGallery(EditFrag f, Uri uri, InputStream in) {
        // With in null nothing serves the uri, so the crop finds no image and ends with an error,
        // which cropErrorShowsToastAndLeavesImage1Unset relies on.
        if (in != null) shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, in);
        f.image1select.performClick();
        tap(f.backgroundrecycle, 0, "Gallery");
        ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals(201, pick.requestCode);
        // The gallery's answer is delivered by hand as request 201 with the picked uri; in answer,
        // the activity is expected to start the crop.
        act.onActivityResult(201, Activity.RESULT_OK, new Intent().setData(uri));
        ShadowActivity.IntentForResult crop = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // The crop activity really runs on the app's intent, so its result code and result intent
        // are the ones passed back as REQUEST_CROP.
        ShadowActivity cropped = shadowOf(Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get());
        act.onActivityResult(UCrop.REQUEST_CROP, cropped.getResultCode(), cropped.getResultIntent());
        idle();
        return cropped;
    }

    private void done() {
        // The done item must be visible; idle then lets the follow-up work finish before the
        // caller checks the snackbar or the next activity.
        assertTrue(menu(act, R.id.action_done).isVisible());
        idle();
    }

    @Test
    public void image1FromQuoteAndFromBackground() {
        EditFrag f = open(null);
        // With no image 1 chosen, dialog1 shows.
        assertEquals(View.VISIBLE, f.dialog1.getVisibility());
        quoteAsImage1(f);
        assertIs(R.drawable.bigquote3, shown(f.image1));
        assertEquals(View.VISIBLE, f.dialog2.getVisibility());
        assertEquals(View.GONE, f.backgroundrecycle.getVisibility());

        f.image1select.performClick();
        tap(f.backgroundrecycle, 3, "Background");
        tap(f.backgroundimage1, 4, null);
        assertIs(R.drawable.bigbackground5, shown(f.image1));
        assertEquals(View.VISIBLE, f.dialog2.getVisibility());
    }

    @Test
    public void image2TabWaitsForImage1ThenTakesAnOverlay() {
        EditFrag f = open(null);
        f.image2select.performClick();
        idle();
        // Image 2's sources stay hidden, and dialog1 stays up, until image 1 is set.
        assertEquals(View.GONE, f.background2recycle.getVisibility());
        assertEquals(View.VISIBLE, f.dialog1.getVisibility());

        quoteAsImage1(f);
        f.image2select.performClick();
        tap(f.background2recycle, 0, "Overlays");
        tap(f.overlayimage2, 5, null);
        assertIs(R.drawable.bigoverlay6, shown(f.image2));
        assertIs(R.drawable.bigquote3, shown(f.image1));
        assertEquals(View.GONE, f.dialog2.getVisibility());
        assertEquals(View.GONE, f.background2recycle.getVisibility());
    }

    @Test
    public void image1FromGalleryIsCroppedSquare() throws Exception {
        EditFrag f = open(null);
        // An 80 x 40 file of one colour, so the square crop is 40 x 40, the shorter side.
        String path = Screens.imageFile("picked", 0xFF2040C0, 80, 40);
        ShadowActivity crop = cropFromGallery(f, Uri.parse("content://media/external/images/media/7"), new FileInputStream(path));
        assertEquals(Activity.RESULT_OK, crop.getResultCode());
        Bitmap b = shown(f.image1);
        assertEquals(40, b.getWidth());
        assertEquals(40, b.getHeight());
        int c = b.getPixel(20, 20);
        // Each channel must lie within 8 of 0x20, 0x40 and 0xC0, which allows for small colour
        // changes in the cropped copy.
        assertTrue(Math.abs((c >> 16 & 0xFF) - 0x20) < 8 && Math.abs((c >> 8 & 0xFF) - 0x40) < 8 && Math.abs((c & 0xFF) - 0xC0) < 8);
        assertTrue(f.image1selected);
        assertEquals(View.VISIBLE, f.dialog2.getVisibility());
    }

    @Test
    public void cameraPhotoIsCroppedEvenAfterTheScreenIsRecreated() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class).setAction(EditFrag.class.getName());
        ActivityController<SubActivity> c = Robolectric.buildActivity(SubActivity.class, edit).setup();
        act = c.get();
        EditFrag f = (EditFrag) act.getSupportFragmentManager().findFragmentByTag(EditFrag.class.getName());
        f.image1select.performClick();
        tap(f.backgroundrecycle, 1, "Camera");
        ShadowActivity.IntentForResult shot = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(202, shot.requestCode);
        // The screen may be destroyed and recreated while the camera app is open.
        act = c.recreate().get();
        // The camera answer carries no data, so the recreated activity must still know the
        // EXTRA_OUTPUT uri to hand to the crop.
        shadowOf(act).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // Moves the main looper 300 ms ahead so that work posted after the result, even with a
        // delay, has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ShadowActivity.IntentForResult crop = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getParcelableExtra("com.yalantis.ucrop.InputUri"));
    }

    @Test
    public void cropErrorShowsToastAndLeavesImage1Unset() {
        EditFrag f = open(null);
        Uri uri = Uri.parse("content://media/external/images/media/8");
        ShadowActivity crop = cropFromGallery(f, uri, null);
        assertEquals(UCrop.RESULT_ERROR, crop.getResultCode());
        // The toast repeats the crop's error message.
        assertEquals(UCrop.getError(crop.getResultIntent()).getMessage(), ShadowToast.getTextOfLatestToast());
        assertNull(f.image1.getDrawable());
        assertFalse(f.image1selected);
    }

    @Test
    public void doneNeedsBothImagesThenSavesThemAndOpensBlend() throws Exception {
        Bundle b = new Bundle();
        // The url argument preloads image 1 from a 64 x 64 file, so the first done lacks only
        // image 2.
        b.putString("url", Screens.imageFile("home", 0xFF10A030, 64, 64));
        EditFrag f = open(b);
        done();
        TextView bar = act.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Please select both images", bar.getText().toString());
        assertNull(shadowOf(act).getNextStartedActivity());

        f.image2select.performClick();
        tap(f.background2recycle, 0, "Overlays");
        tap(f.overlayimage2, 0, null);
        done();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(PhotoFragment.class.getName(), next.getAction());
        // Both images are saved under temp on external storage and passed to the next screen as
        // url1 and url2.
        File temp = new File(Environment.getExternalStorageDirectory(), "temp");
        File f1 = new File(temp, "image1.png"), f2 = new File(temp, "image2.png");
        assertEquals(f1.getAbsolutePath(), next.getStringExtra("url1"));
        assertEquals(f2.getAbsolutePath(), next.getStringExtra("url2"));
        // The exact colour survives because the file is PNG.
        assertEquals(0xFF10A030, BitmapFactory.decodeFile(f1.getPath()).getPixel(0, 0));
        assertIs(R.drawable.bigoverlay1, BitmapFactory.decodeFile(f2.getPath()));
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() {
        open(null);
        act.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
        // 2100 ms ends the two-second window, so the next press counts as a first press again;
        // only the third, right after it, closes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        act.onBackPressed();
        assertFalse(act.isFinishing());
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }
}
