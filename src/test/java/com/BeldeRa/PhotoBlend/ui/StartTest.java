/*
 * Robolectric tests that launch MainActivity through a full setup() (create, start, resume) and
 * then look up HomeFrag by the tag equal to its class name. The first checks the launch state:
 * home fragment visible, action bar hidden, the activity's banner gone while the fragment's own
 * banner shows, and the three button labels. The second marks mobile and Wi-Fi disconnected before
 * launch and expects the home banner to be gone.
 */
package com.BeldeRa.PhotoBlend.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;

import com.BeldeRa.PhotoBlend.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void mainActivityShowsHomeWithItsButtons() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A null here, from a fragment added under another tag, would make the next line throw a
        // NullPointerException rather than fail an assertion.
        HomeFrag home = (HomeFrag) activity.getSupportFragmentManager().findFragmentByTag(HomeFrag.class.getName());
        assertTrue(home.isVisible());
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(View.GONE, activity.adView.getVisibility());
        assertEquals(View.VISIBLE, home.adView.getVisibility());
        assertEquals("Camera", ((Button) activity.findViewById(R.id.btnCamera)).getText().toString());
        assertEquals("Gallery", ((Button) activity.findViewById(R.id.btnGallery)).getText().toString());
        assertEquals("Folder", ((Button) activity.findViewById(R.id.btnFolder)).getText().toString());
    }

    @Test
    public void homeBannerHiddenWithoutNetwork() {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService("connectivity");
        // Both network types are set to disconnected, so neither one reports a connection.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // The arguments are detailed state, type, subtype 0, available true, and coarse state.
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        // The network state is set before the build, so it is already in place when the activity
        // and its fragment are created.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFrag home = (HomeFrag) activity.getSupportFragmentManager().findFragmentByTag(HomeFrag.class.getName());
        assertEquals(View.GONE, home.adView.getVisibility());
    }
}
