/*
 * Robolectric tests of the save and share panel on the blend screen and of DoneFragment. panel()
 * opens PhotoFragment, selects a layer and opens the panel through the menu; the tests then click
 * its buttons and check written files, snackbar text and started intents. Fake apps are installed
 * in the shadow package manager with one intent filter each, so the fragment's installed-app
 * checks can pass. sends() reads the shared stream back through the FileProvider and compares it
 * byte for byte with the file on disk. Library statics are reset before each test, and Glide again
 * after it.
 */
package com.BeldeRa.PhotoBlend.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.BeldeRa.PhotoBlend.ui.Screens.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.BeldeRa.PhotoBlend.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.common.io.ByteStreams;
import com.google.common.util.concurrent.MoreExecutors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutorService;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Package name, used for the FileProvider authority and in the store page URIs.
     */
    static final String PKG = "com.BeldeRa.PhotoBlend";

    static File ext(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    /** Blend screen, save panel open: Save shows once a layer icon is tapped, as the hint asks. */
    static PhotoFragment panel(SubActivity[] a) throws Exception {
        PhotoFragment f = Screens.photo(a);
        menu(a[0], R.id.action_layer2);
        assertTrue(menu(a[0], R.id.action_save).isVisible());
        return f;
    }

    /**
     * Idles first so a snackbar posted by the click is attached. Returns null when no snackbar
     * text view is in the window.
     */
    static String snack(Activity a) {
        idle();
        TextView t = a.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    /** Installs app pkg whose activity takes action on data of a mime type (with '/') or a scheme. */
    static void app(String pkg, String action, String data) throws Exception {
        // The activity class name is invented for each package; only the package and the filter
        // matter for resolution.
        ComponentName c = new ComponentName(pkg, pkg + ".A");
        ShadowPackageManager pm = shadowOf(getApplication().getPackageManager());
        pm.addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(action);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        if (data.contains("/")) f.addDataType(data); else f.addDataScheme(data);
        pm.addIntentFilterForActivity(c, f);
    }

    /** intent sends the file at path through the app's FileProvider. */
    static void sends(Intent intent, String pkg, String path) throws Exception {
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(pkg, intent.getPackage());
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(PKG + ".fileprovider", uri.getAuthority());
        // Reading through the content resolver proves the URI resolves under the FileProvider to
        // exactly the given file.
        try (InputStream in = getApplication().getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(new File(path).toPath()), ByteStreams.toByteArray(in));
        }
    }

    /** Library statics outlive a test: FileProvider's roots (old storage dir), ButterKnife's tap lock, Glide. */
    @Before
    public void reset() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        unlockClicks();
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
    }

    @After
    public void dropGlide() {
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
    }

    @Test
    public void saveMenuThenSaveWritesCanvasAndFrameAsNewImageEachTime() throws Exception {
        SubActivity[] a = {null};
        PhotoFragment f = panel(a);
        // Choosing a frame keeps the save panel open, and the frame must appear in the saved
        // image.
        click(f.getView().findViewById(R.id.frame3));
        assertEquals(View.VISIBLE, f.savelayout.getVisibility());
        click(f.save);
        assertEquals("Image saved", snack(a[0]));
        // A second save must add a second file rather than overwrite the first.
        click(f.save);
        File[] files = ext("IMAGES").listFiles();
        assertEquals(2, files.length);
        // The image is saved at the 320 px canvas size with the frame drawn on top, so pixel (1,1)
        // matches the frame mipmap's corner pixel.
        Bitmap b = BitmapFactory.decodeFile(files[0].getPath());
        assertEquals(320, b.getWidth());
        assertEquals(320, b.getHeight());
        int border = BitmapFactory.decodeResource(a[0].getResources(), R.mipmap.frame3).getPixel(0, 0);
        assertEquals(border, b.getPixel(1, 1));
    }

    @Test
    public void noSnackbarWhenImageCannotBeWritten() throws Exception {
        SubActivity[] a = {null};
        PhotoFragment f = panel(a);
        // A plain file named IMAGES stands where the save directory goes, so the save fails and no
        // snackbar appears.
        assertTrue(ext("IMAGES").createNewFile());
        click(f.save);
        assertNull(snack(a[0]));
    }

    @Test
    public void crossAndBackClosePanelThenBackClosesScreen() throws Exception {
        SubActivity[] a = {null};
        PhotoFragment f = panel(a);
        click(f.cross);
        assertEquals(View.GONE, f.savelayout.getVisibility());
        // The panel is reopened; the first back press then only closes it, and the second finishes
        // the screen.
        menu(a[0], R.id.action_save);
        a[0].onBackPressed();
        assertEquals(View.GONE, f.savelayout.getVisibility());
        assertFalse(a[0].isFinishing());
        a[0].onBackPressed();
        assertTrue(a[0].isFinishing());
    }

    @Test
    public void eachShareSendsCanvasToItsInstalledApp() throws Exception {
        SubActivity[] a = {null};
        PhotoFragment f = panel(a);
        Button[] b = {f.facebook, f.instagram, f.flicker, f.twitter, f.email};
        String[] p = {"com.facebook.katana", "com.instagram.android", "com.yahoo.mobile.client.android.flickr", "com.twitter.android", null};
        for (int i = 0; i < b.length; i++) {
            String type = p[i] == null ? "message/rfc822" : "image/*";
            app(p[i] == null ? "mail" : p[i], Intent.ACTION_SEND, type);
            click(b[i]);
            Intent sent = shadowOf(a[0]).getNextStartedActivity();
            sends(sent, p[i], ext("Share/share.png").getPath());
            assertEquals(type, sent.getType());
        }
        // The shared file is the 320 px wide canvas, and none of the five shares showed a
        // snackbar.
        assertEquals(320, BitmapFactory.decodeFile(ext("Share/share.png").getPath()).getWidth());
        assertNull(snack(a[0]));
    }

    @Test
    public void shareToMissingAppSaysSoAndStartsNothing() throws Exception {
        SubActivity[] a = {null};
        PhotoFragment f = panel(a);
        // Only a different app is installed, so the missing target is reported in a snackbar
        // instead of started.
        app("com.facebook.katana", Intent.ACTION_SEND, "image/*");
        click(f.instagram);
        assertNull(shadowOf(a[0]).getNextStartedActivity());
        assertEquals("Instagram is not installed", snack(a[0]));
    }

    @Test
    public void rateMoreAndPrivacyOpenTheirPages() throws Exception {
        SubActivity[] a = {null};
        PhotoFragment f = panel(a);
        // With activity checking on, an intent nothing can handle is not recorded, so with no
        // browser the privacy click starts nothing.
        shadowOf(getApplication()).checkActivities(true);
        click(f.privacy);
        assertNull(shadowOf(a[0]).getNextStartedActivity());
        // With only a browser, rate, more and privacy open https pages. Once a store app exists,
        // rate and more use market URIs instead. getNextStartedActivity returns the latest intent
        // first, so the expected list runs from the last click backwards.
        app("browser", Intent.ACTION_VIEW, "https");
        click(f.rate);
        click(f.more);
        click(f.privacy);
        app("store", Intent.ACTION_VIEW, "market");
        click(f.rate);
        click(f.more);
        String[] pages = {"market://search?q=pub:Example+studio", "market://details?id=" + PKG, "https://policy.example/privacy-policy/",
                "https://play.google.com/store/search?q=pub:Example+studio", "https://play.google.com/store/apps/details?id=" + PKG};
        for (String page : pages) {
            Intent i = shadowOf(a[0]).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals(Uri.parse(page), i.getData());
        }
    }

    @Test
    public void doneShowsImageSharesItAndGoesHome() throws Exception {
        // A direct executor makes Glide load on the calling thread, so the image is shown by the
        // time sub returns; dropGlide tears this setup down.
        ExecutorService now = MoreExecutors.newDirectExecutorService();
        Glide.setup(new GlideBuilder(getApplication()).setDiskCacheService(now).setResizeService(now));
        String path = Screens.imageFile("done", 0xFF30A050, 40, 40);
        SubActivity a = Screens.sub(DoneFragment.class.getName(), DoneFragment.getBundle(path));
        DoneFragment d = (DoneFragment) a.getSupportFragmentManager().findFragmentByTag(DoneFragment.class.getName());
        // Glide shows a cross-fade TransitionDrawable whose second layer holds the loaded bitmap.
        Bitmap shown = ((GlideBitmapDrawable) ((TransitionDrawable) d.imageView.getDrawable()).getDrawable(1).getCurrent()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(0xFF30A050, shown.getPixel(20, 20));
        app("com.whatsapp", Intent.ACTION_SEND, "image/*");
        click(a.findViewById(R.id.sharewhatsapp));
        sends(shadowOf(a).getNextStartedActivity(), "com.whatsapp", path);
        click(a.findViewById(R.id.share));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The generic share wraps an ACTION_SEND with no package inside a chooser, and it still
        // carries the same file.
        sends(chooser.getParcelableExtra(Intent.EXTRA_INTENT), null, path);
        click(a.findViewById(R.id.btnDone));
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Done returns to MainActivity with CLEAR_TOP as its only flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
    }
}
