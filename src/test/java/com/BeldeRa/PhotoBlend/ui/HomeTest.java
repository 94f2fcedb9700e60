/*
 * Robolectric tests of MainActivity's home buttons: gallery, camera and folder. A fake MediaStore
 * provider maps content URIs to file paths, so a picked or captured URI resolves to a PNG written
 * by Screens.imageFile. The tests then check that SubActivity is started on EditFrag with that
 * path and that EditFrag really shows the image. Permission flows run through the shadow's
 * started-for-result intents: with storage refused, a click yields a permission request, and
 * grant() answers it the way the system would, after which the intended source is started.
 */
package com.BeldeRa.PhotoBlend.ui;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.BeldeRa.PhotoBlend.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Granted and denied as a pair, although the request the app makes names only the write
     * permission, as assertRequestsWrite checks.
     */
    static final String[] STORAGE = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
    final Media media = new Media();
    ActivityController<MainActivity> c;
    MainActivity a;

    @Before
    public void setUp() {
        // Registered before the activity is built, so every content URI under MediaStore.AUTHORITY
        // that the app queries or inserts reaches the fake.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        c = Robolectric.buildActivity(MainActivity.class).setup();
        a = c.get();
    }

    /**
     * Each click may start at most one activity for result, because the second poll must be null.
     * The queue is then cleared so the next click starts fresh. Returns null when nothing was
     * started, which the folder test relies on.
     */
    private IntentForResult click(int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        shadowOf(a).clearNextStartedActivities();
        return r;
    }

    /**
     * Only query and insert do any work. query returns a one-column _data cursor holding the
     * mapped path, or no rows for an unknown URI, which is how a pick fails to resolve.
     */
    static class Media extends ContentProvider {
        final Map<Uri, String> rows = new HashMap<>();
        /**
         * insert appends an increasing id from 7 to the given URI and stores nothing; tests put
         * the path into rows themselves under the URI the app holds.
         */
        int next = 7;
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] sa, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            if (rows.get(u) != null) c.addRow(new Object[]{rows.get(u)});
            return c;
        }
        public Uri insert(Uri u, ContentValues v) { return ContentUris.withAppendedId(u, next++); }
        public String getType(Uri u) { return null; }
        public int delete(Uri u, String s, String[] sa) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] sa) { return 0; }
    }

    /**
     * The refusal path is recognised by the system permission-request intent with request code 101
     * naming WRITE_EXTERNAL_STORAGE alone.
     */
    private void assertRequestsWrite(IntentForResult r) {
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, r.intent.getAction());
        assertEquals(101, r.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, r.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
    }

    /**
     * Permissions are granted in the shadow before the result is delivered, so any check the
     * activity makes on receipt already sees them granted.
     */
    private void grant(IntentForResult r) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
    }

    /**
     * Checks the whole hand-off. SubActivity is started with EditFrag's class name as action and
     * the path in the url extra, then built from that same intent. Its EditFrag must show the
     * file's colour in image1 with image1 selected, dialog2 visible and dialog1 gone.
     */
    private void assertOpensEdit(String path, int color) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(SubActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(EditFrag.class.getName(), i.getAction());
        assertEquals(path, i.getStringExtra("url"));
        SubActivity sub = Robolectric.buildActivity(SubActivity.class, i).setup().get();
        // Work posted while the fragment starts must run before the image is read.
        shadowOf(Looper.getMainLooper()).idle();
        EditFrag edit = (EditFrag) sub.getSupportFragmentManager().findFragmentByTag(EditFrag.class.getName());
        assertEquals(color, ((BitmapDrawable) edit.image1.getDrawable()).getBitmap().getPixel(10, 10));
        assertTrue(edit.image1selected);
        assertEquals(View.VISIBLE, edit.dialog2.getVisibility());
        assertEquals(View.GONE, edit.dialog1.getVisibility());
    }

    @Test
    public void galleryOpensEditWithThePickedPhoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Permissions are already granted, so the click goes straight to the picker with code 201.
        IntentForResult pick = click(R.id.btnGallery);
        assertEquals(201, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        String path = Screens.imageFile("picked", 0xFF2040C0, 64, 64);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The picker's URI resolves only because the fake provider now maps it to the file.
        media.rows.put(uri, path);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertOpensEdit(path, 0xFF2040C0);
    }

    @Test
    public void cameraOpensEditWithTheTakenPhoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        IntentForResult shot = click(R.id.btnCamera);
        // The activity must create its output URI before launching the camera and pass it as
        // EXTRA_OUTPUT. The camera result carries no data, so the path can only be found through
        // that stored URI.
        assertNotNull(a.imageUri);
        assertEquals(202, shot.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        assertEquals(a.imageUri, shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        String path = Screens.imageFile("taken", 0xFFE08020, 64, 64);
        media.rows.put(a.imageUri, path);
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertOpensEdit(path, 0xFFE08020);
        // The activity may be destroyed and recreated while the camera app is open.
        shadowOf(a).clearNextStartedActivities();
        shot = click(R.id.btnCamera);
        // A second camera click inserts a new URI, so the path is mapped again under it.
        media.rows.put(a.imageUri, path);
        // recreate() replaces the activity. The result delivered to the new instance must still
        // resolve, so imageUri has to survive recreation.
        a = c.recreate().get();
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertOpensEdit(path, 0xFFE08020);
    }

    @Test
    public void cancelledOrUnresolvedPickStaysHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        IntentForResult pick = click(R.id.btnGallery);
        // A cancelled result and an OK result whose URI has no row in the provider both stay home
        // and start nothing.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(a).getNextStartedActivity());
        Uri gone = Uri.parse("content://media/external/images/media/8");
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(gone));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void refusedPermissionIsRequestedAndTheGrantOpensTheSource() {
        // No permission is granted yet, so the first gallery click only asks for it; the granted
        // result then starts the picker itself.
        IntentForResult r = click(R.id.btnGallery);
        assertRequestsWrite(r);
        grant(r);
        r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, r.intent.getAction());
        assertEquals(201, r.requestCode);
        // Denying again sends the camera through the same request path, and its grant starts the
        // capture with code 202.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        r = click(R.id.btnCamera);
        assertRequestsWrite(r);
        grant(r);
        assertEquals(202, shadowOf(a).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void folderOnlyChecksStoragePermission() {
        // Folder asks for permission when refused. Once permission is granted, it starts no
        // activity for result at all.
        assertRequestsWrite(click(R.id.btnFolder));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        assertNull(click(R.id.btnFolder));
    }
}
