/*
 * Holds the toolbar menu handling and navigation helpers shared by the app's activities.
 * onCreateOptionsMenu inflates the menu and caches its items, and the show/hide and icon setters
 * then act on those cached items; each setter checks for null first, so calling it before the menu
 * exists does nothing. Menu clicks are routed to whichever PhotoFragment or EditFrag is visible,
 * found with its class name as the fragment tag. The flags layercheck1 and layercheck2 track the
 * two layer items, which cycle them and tell PhotoFragment the resulting combination. It also
 * swaps fragments into content_main, starts SubActivity and checks connectivity.
 */
package com.BeldeRa.PhotoBlend.baseclass;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;

import com.BeldeRa.PhotoBlend.R;
import com.BeldeRa.PhotoBlend.ui.EditFrag;
import com.BeldeRa.PhotoBlend.ui.PhotoFragment;
import com.BeldeRa.PhotoBlend.ui.SubActivity;
import com.BeldeRa.PhotoBlend.utilities.AppUtilityMethods;

import java.lang.reflect.Field;

public class BaseActivity extends AppCompatActivity {

    public static int adViewHeight = 0;
    protected AppUtilityMethods appUtilityMethods;
    protected MenuItem menuDone;
    protected MenuItem menuDelete;
    protected MenuItem menuReset;
    protected MenuItem layer;
    protected MenuItem layer1;
    protected MenuItem layer2;
    protected MenuItem actionUndo;
    protected MenuItem menuSave;
    /**
     * ButterKnife fills this only when a bind call runs on the activity; setActionBarStyle relies
     * on it being set.
     */
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    /**
     * The pair starts as false,true, the state the layer handlers show with the bg and fg1 icons
     * and report as value 1.
     */
    boolean layercheck1 = false;
    boolean layercheck2 = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appUtilityMethods = AppUtilityMethods.getInstance();
    }

    /**
     * A fragment already holding the tag is removed in its own transaction, then a fresh instance
     * is built from the tag, which must be a fully qualified Fragment class name, with b as its
     * arguments. commitAllowingStateLoss lets the swap go through even after state has been saved,
     * so it can be lost if the activity is restored. A null backStackTag keeps the swap off the
     * back stack, so Back does not undo it.
     */
    public void replaceFragment(String fragmentTag, String backStackTag, Bundle b) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        fragment = Fragment.instantiate(this, fragmentTag, b);
        if (backStackTag != null)
            getSupportFragmentManager().beginTransaction().replace
                    (R.id.content_main, fragment, fragmentTag).addToBackStack(backStackTag).commitAllowingStateLoss();
        else
            getSupportFragmentManager().beginTransaction().replace
                    (R.id.content_main, fragment, fragmentTag).commitAllowingStateLoss();
    }

    /**
     * The fragment tag is carried as the intent action; extras are added only when b is non-null.
     */
    public void launchSubActivity(String fragmentTag, Bundle b) {
        Intent intent = new Intent(this, SubActivity.class);
        intent.setAction(fragmentTag);
        if (b != null) intent.putExtras(b);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Like launchSubActivity, but the result comes back under requestCode and no slide animation
     * is set.
     */
    public void launchSubActivityForResult(String fragmentTag, Bundle b, int requestCode) {
        Intent intent = new Intent(this, SubActivity.class);
        intent.setAction(fragmentTag);
        if (b != null) intent.putExtras(b);
        startActivityForResult(intent, requestCode);
    }

    public void showMenuDelete(boolean show) {
        if (menuDelete != null) menuDelete.setVisible(show);
    }

    public void showMenuReset(boolean show) {
        if (menuReset != null) menuReset.setVisible(show);
    }

    public void showMenuDone(boolean show) {
        if (menuDone != null) menuDone.setVisible(show);
    }

    public void showMenuSave(boolean show) {
        if (menuSave != null) menuSave.setVisible(show);
    }

    public void showHideUndoMenu(boolean show) {
        if(actionUndo != null)
            actionUndo.setVisible(show);
    }

    public void showHideLayerMenu(boolean show) {
        if(layer != null)
            layer.setVisible(show);
    }
    public void showHideLayer1(boolean show) {
        if(layer1 != null)
            layer1.setVisible(show);
    }
    public void showHideLayer2(boolean show) {
        if(layer2 != null)
            layer2.setVisible(show);
    }
    public void setLayerMenuTitle(int title){
        if(layer != null)
            layer.setTitle(title);
    }
    /**
     * setLayer1Selected and setLayer2Selected set the same icons the layer handlers use for a set
     * flag, but leave layercheck1 and layercheck2 unchanged.
     */
    public void setLayer1Selected(){
        if(layer1 != null)
            layer1.setIcon(ContextCompat.getDrawable(this, R.mipmap.bg1));
    }
    public void setLayer2Selected(){
        if(layer2 != null)
            layer2.setIcon(ContextCompat.getDrawable(this, R.mipmap.fg1));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // A lookup that finds no item leaves its field null, which the setters tolerate.
        menuDone = menu.findItem(R.id.action_done);
        menuDelete = menu.findItem(R.id.action_delete);
        menuReset = menu.findItem(R.id.action_reset);
        layer1 = menu.findItem(R.id.action_layer1);
        layer2 = menu.findItem(R.id.action_layer2);
        actionUndo = menu.findItem(R.id.action_undo);
        menuSave = menu.findItem(R.id.action_save);
        // Undo and both layer items start hidden; screens turn them on through the show/hide
        // methods.
        showHideUndoMenu(false);
        showHideLayer1(false);
        showHideLayer2(false);
        return true;
    }

    /**
     * Reaches the toolbar's private title TextView by reflection on the field name mTitleTextView
     * and sets its typeface to the default. getDeclaredField looks only at the toolbar's exact
     * runtime class, so if that field is absent, or toolbar is null, the exception is printed and
     * null is returned; callers must handle a null result.
     */
    protected TextView setActionBarStyle(){
        TextView titleTextView = null;

        try {
            Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            titleTextView = (TextView) f.get(toolbar);
            titleTextView.setTypeface(Typeface.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return titleTextView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every case handled here leaves this true; only unknown items go to the superclass and
        // take its answer.
        boolean handled = true;
        PhotoFragment photo;
        EditFrag edit;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_save:
                photo = (PhotoFragment) getSupportFragmentManager().findFragmentByTag(PhotoFragment.class.getName());
                // The isVisible check keeps menu actions away from a fragment that is still in the
                // manager but not shown.
                if (photo != null && photo.isVisible()) {
                    photo.actionSave();
                }
                break;
            case R.id.action_delete:
                edit = (EditFrag) getSupportFragmentManager().findFragmentByTag(EditFrag.class.getName());
                if (edit != null&&edit.isVisible()) {
                    edit.deleteView();
                }
                break;
            case R.id.action_done:
                edit = (EditFrag) getSupportFragmentManager().findFragmentByTag(EditFrag.class.getName());
                if (edit != null && edit.isVisible()) {
                    edit.onDoneClick();
                }
                break;
            case R.id.action_layer1:
                photo = (PhotoFragment) getSupportFragmentManager().findFragmentByTag(PhotoFragment.class.getName());
                // Clicking the first layer item flips layercheck1, except when it is the only flag
                // set, where the state stays (true,false); so this handler never leaves both flags
                // false. Icons follow the flags, bg1 or bg for the first and fg1 or fg for the
                // second, and the value passed is 0 for (true,false), 1 for (false,true) and 2 for
                // both. For example, from the starting (false,true), a click gives (true,true),
                // icons bg1 and fg1, and value 2.
                if (photo != null && photo.isVisible()) {
                 if (!layercheck1&&!layercheck2){
                    layercheck1 = true;
                     layercheck2 = false;
                    layer1.setIcon(ContextCompat.getDrawable(this, R.mipmap.bg1));
                    layer2.setIcon(ContextCompat.getDrawable(this, R.mipmap.fg));
                    photo.actionImageSelect(0);
                 }   else if (!layercheck1&&layercheck2){
                     layercheck1 = true;
                     layercheck2 = true;
                        layer1.setIcon(ContextCompat.getDrawable(this, R.mipmap.bg1));
                        layer2.setIcon(ContextCompat.getDrawable(this, R.mipmap.fg1));
                     photo.actionImageSelect(2);
                    } else if (layercheck1&&layercheck2) {
                        layercheck1 = false;
                        layercheck2 = true;
                        layer1.setIcon(ContextCompat.getDrawable(this, R.mipmap.bg));
                        layer2.setIcon(ContextCompat.getDrawable(this, R.mipmap.fg1));
                        photo.actionImageSelect(1);
                    }
                    else if (layercheck1&&!layercheck2) {
                        layercheck1 = true;
                        layercheck2 = false;
                        layer1.setIcon(ContextCompat.getDrawable(this, R.mipmap.bg1));
                        layer2.setIcon(ContextCompat.getDrawable(this, R.mipmap.fg));
                        photo.actionImageSelect(0);
                }

                }
                break;case R.id.action_layer2:
                photo = (PhotoFragment) getSupportFragmentManager().findFragmentByTag(PhotoFragment.class.getName());
                // Mirror of the first item: clicking flips layercheck2, except when it is the only
                // flag set, where the state stays (false,true), with the same icon and value
                // mapping. From (true,true) a click gives (true,false), icons bg1 and fg, and
                // value 0.
                if (photo != null && photo.isVisible()) {
                        if(!layercheck1&&!layercheck2){
                            layercheck1 = false;
                            layercheck2 = true;
                            layer1.setIcon(ContextCompat.getDrawable(this, R.mipmap.bg));
                            layer2.setIcon(ContextCompat.getDrawable(this, R.mipmap.fg1));
                            photo.actionImageSelect(1);
                        }else if (layercheck1&&!layercheck2) {
                            layercheck1 = true;
                            layercheck2 = true;
                            layer1.setIcon(ContextCompat.getDrawable(this, R.mipmap.bg1));
                            layer2.setIcon(ContextCompat.getDrawable(this, R.mipmap.fg1));
                            photo.actionImageSelect(2);
                        } else if (layercheck1&&layercheck2) {
                            layercheck1 = true;
                            layercheck2 = false;
                            layer1.setIcon(ContextCompat.getDrawable(this, R.mipmap.bg1));
                            layer2.setIcon(ContextCompat.getDrawable(this, R.mipmap.fg));
                            photo.actionImageSelect(0);
                        }
                        else if (!layercheck1&&layercheck2) {
                            layercheck1 = false;
                            layercheck2 = true;
                            layer1.setIcon(ContextCompat.getDrawable(this, R.mipmap.bg));
                            layer2.setIcon(ContextCompat.getDrawable(this, R.mipmap.fg1));
                            photo.actionImageSelect(1);
                        }
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Only mobile and Wi-Fi are counted, and only in the CONNECTED state, so a connection still in
     * CONNECTING or on another network type returns false. Wi-Fi is queried only when mobile is
     * not connected.
     */
    public boolean checkInternet() {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // devices without a mobile or wifi radio report no network info for that type
        if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) {
            haveConnectedMobile = true;
        }
        if (!haveConnectedMobile) {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
                haveConnectedWifi = true;
            }
        }
        if (haveConnectedWifi || haveConnectedMobile) return true;
        else return false;
    }
}
