/*
 * Lets the user build a pair of square images, image 1 and image 2, and then hands them on to
 * PhotoFragment. Image 1 comes from the gallery, the camera, a bundled quote or a bundled
 * background. Image 2 comes from a bundled overlay, a quote, the camera or the gallery. Each pick
 * decodes a bitmap into photo1 or photo2 and sets the matching flag, and the flags decide which
 * hint panel shows. Gallery and camera picks go through SubActivity, come back in onActivityResult
 * and pass through a 1:1 UCrop step. handleCropResult then chooses the target image by whether the
 * image-1 toolbar is still visible. onCreate must run before onViewCreated, because it builds the
 * lists, the animation and the screen point that the layout and adapters use.
 */
package com.BeldeRa.PhotoBlend.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BeldeRa.PhotoBlend.R;
import com.BeldeRa.PhotoBlend.adapter.MainNavAdapter;
import com.BeldeRa.PhotoBlend.adapter.MainNavAdapter1;
import com.BeldeRa.PhotoBlend.adapter.MainNavAdapter2;
import com.BeldeRa.PhotoBlend.baseclass.BaseActivity;
import com.BeldeRa.PhotoBlend.utilities.AppUtilityMethods;
import com.BeldeRa.PhotoBlend.utilities.ImageUtility;
import com.BeldeRa.PhotoBlend.utilities.PermissionsUtility;
import com.BeldeRa.PhotoBlend.view.DrawingView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Owns photo1 and photo2 for its whole lifetime and recycles them in onDestroy; every menu tap and
 * crop result funnels into those two fields and the two selected flags.
 */
public class EditFrag extends Fragment {

    /**
     * Horizontal list of background thumbnails for image 1; like every bound field it stays null
     * until ButterKnife.bind runs in onCreateView.
     */
    @BindView(R.id.backgroundimage1)
    RecyclerView backgroundimage1;
    @BindView(R.id.image1select)
    TextView image1select;
    @BindView(R.id.image1)
    ImageView image1;
    /**
     * Toolbar of image-1 sources; besides being shown and hidden, its visibility is read by click1
     * and handleCropResult as the marker that image 1 is the current target.
     */
    @BindView(R.id.background)
    RecyclerView backgroundrecycle;
    @BindView(R.id.overlayimage2)
    RecyclerView overlayimage2;
    @BindView(R.id.quotesimage1)
    RecyclerView quotesimage1;
    @BindView(R.id.quotesimage2)
    RecyclerView quotesimage2;
    /**
     * Hint panel that onViewCreated shows only while no image 1 has been chosen; dialog2 is the
     * hint shown once image 1 is set but image 2 is not.
     */
    @BindView(R.id.dialog1)
    RelativeLayout dialog1;
    @BindView(R.id.mainlayout)
    RelativeLayout mainlayout;
    @BindView(R.id.viewlayout)
    RelativeLayout viewlayout;
    @BindView(R.id.background2)
    RecyclerView background2recycle;
    @BindView(R.id.image2select)
    TextView image2select;
    @BindView(R.id.image2)
    ImageView image2;
    @BindView(R.id.dialog2)
    RelativeLayout dialog2;
    /**
     * Remembers which select button was tapped last, so onRequestPermissionsResult can rerun
     * click1 or click2 after storage permission is granted.
     */
    int selectedImageIndex = 1;
    /**
     * Index of the last tapped item in each list; the thumbnail lists use it to pick the matching
     * entry in a full-size array.
     */
    int positionbackground = 0, positionbackground2 = 0, positionoverlayimage1 = 0, positionoverlayimage2 = 0, positionquotesimage1 = 0, positionquotesimage2 = 0, positionbackgroundimage1 = 0;
    AppUtilityMethods appUtilityMethods;
    ImageUtility imageUtility;
    /**
     * Filled in onCreate by Arrays.asList, so each is a fixed-size list backed by the arrays below
     * and feeds one adapter.
     */
    List<Integer> background, listbackground, overlay, quotes, listbackground2, quotes1;
    /**
     * Order matters: the toolbar listeners branch on position, so textimage1 maps 0..3 to gallery,
     * camera, quotes, background and textimage2 maps 0..3 to overlays, quotes, camera, gallery;
     * reordering an array means changing those branches.
     */
    Integer[] textimage1 = {R.string.gallery, R.string.camera, R.string.quotes, R.string.background}, textimage2 = {R.string.overlays, R.string.quotes, R.string.camera, R.string.gallery};
    Animation slideInRight;
    Bitmap photo1, photo2;
    boolean cameracheck = true;
    /**
     * Matched index for index with backgroundicon, 20 entries each: tapping thumbnail n in
     * backgroundimage1 decodes backgroundtheme[n].
     */
    int[] backgroundtheme = {R.drawable.bigbackground1, R.drawable.bigbackground2, R.drawable.bigbackground3, R.drawable.bigbackground4, R.drawable.bigbackground5, R.drawable.bigbackground6, R.drawable.bigbackground7, R.drawable.bigbackground8, R.drawable.bigbackground9, R.drawable.bigbackground10, R.drawable.bigbackground11, R.drawable.bigbackground12, R.drawable.bigbackground13, R.drawable.bigbackground14, R.drawable.bigbackground15, R.drawable.bigbackground16, R.drawable.bigbackground17, R.drawable.bigbackground18, R.drawable.bigbackground19, R.drawable.bigbackground20};

    Integer[] backgroundicon = {R.drawable.lowbackground1, R.drawable.lowbackground2, R.drawable.lowbackground3, R.drawable.lowbackground4, R.drawable.lowbackground5, R.drawable.lowbackground6, R.drawable.lowbackground7, R.drawable.lowbackground8, R.drawable.lowbackground9, R.drawable.lowbackground10, R.drawable.lowbackground11, R.drawable.lowbackground12, R.drawable.lowbackground13, R.drawable.lowbackground14, R.drawable.lowbackground15, R.drawable.lowbackground16, R.drawable.lowbackground17, R.drawable.lowbackground18, R.drawable.lowbackground19, R.drawable.lowbackground20};

    /**
     * Matched index for index with overlaysmall, 25 entries each; a tap at position 4 decodes
     * bigoverlay5 into image 2.
     */
    int[] overlaybig = {R.drawable.bigoverlay1, R.drawable.bigoverlay2, R.drawable.bigoverlay3, R.drawable.bigoverlay4, R.drawable.bigoverlay5, R.drawable.bigoverlay6, R.drawable.bigoverlay7, R.drawable.bigoverlay8, R.drawable.bigoverlay9, R.drawable.bigoverlay10, R.drawable.bigoverlay11, R.drawable.bigoverlay12, R.drawable.bigoverlay13, R.drawable.bigoverlay14, R.drawable.bigoverlay15, R.drawable.bigoverlay16, R.drawable.bigoverlay17, R.drawable.bigoverlay18, R.drawable.bigoverlay19, R.drawable.bigoverlay20, R.drawable.bigoverlay21, R.drawable.bigoverlay22, R.drawable.bigoverlay23, R.drawable.bigoverlay24, R.drawable.bigoverlay25};

    Integer[] overlaysmall = {R.drawable.lowoverlay1, R.drawable.lowoverlay2, R.drawable.lowoverlay3, R.drawable.lowoverlay4, R.drawable.lowoverlay5, R.drawable.lowoverlay6, R.drawable.lowoverlay7, R.drawable.lowoverlay8, R.drawable.lowoverlay9, R.drawable.lowoverlay10, R.drawable.lowoverlay11, R.drawable.lowoverlay12, R.drawable.lowoverlay13, R.drawable.lowoverlay14, R.drawable.lowoverlay15, R.drawable.lowoverlay16, R.drawable.lowoverlay17, R.drawable.lowoverlay18, R.drawable.lowoverlay19, R.drawable.lowoverlay20, R.drawable.lowoverlay21, R.drawable.lowoverlay22, R.drawable.lowoverlay23, R.drawable.lowoverlay24, R.drawable.lowoverlay25};

    /**
     * Matched with quotessmall, 20 entries each; quotesbig feeds image 2 and quotesbig1, with the
     * same entries, feeds image 1.
     */
    int[] quotesbig = {R.drawable.bigquote1, R.drawable.bigquote2, R.drawable.bigquote3, R.drawable.bigquote4, R.drawable.bigquote5, R.drawable.bigquote6, R.drawable.bigquote7, R.drawable.bigquote8, R.drawable.bigquote9, R.drawable.bigquote10, R.drawable.bigquote11, R.drawable.bigquote12, R.drawable.bigquote13, R.drawable.bigquote14, R.drawable.bigquote15, R.drawable.bigquote16, R.drawable.bigquote17, R.drawable.bigquote18, R.drawable.bigquote19, R.drawable.bigquote20};

    int[] quotesbig1 = {R.drawable.bigquote1, R.drawable.bigquote2, R.drawable.bigquote3, R.drawable.bigquote4, R.drawable.bigquote5, R.drawable.bigquote6, R.drawable.bigquote7, R.drawable.bigquote8, R.drawable.bigquote9, R.drawable.bigquote10, R.drawable.bigquote11, R.drawable.bigquote12, R.drawable.bigquote13, R.drawable.bigquote14, R.drawable.bigquote15, R.drawable.bigquote16, R.drawable.bigquote17, R.drawable.bigquote18, R.drawable.bigquote19, R.drawable.bigquote20};

    Integer[] quotessmall = {R.drawable.lowquote1, R.drawable.lowquote2, R.drawable.lowquote3, R.drawable.lowquote4, R.drawable.lowquote5, R.drawable.lowquote6, R.drawable.lowquote7, R.drawable.lowquote8, R.drawable.lowquote9, R.drawable.lowquote10, R.drawable.lowquote11, R.drawable.lowquote12, R.drawable.lowquote13, R.drawable.lowquote14, R.drawable.lowquote15, R.drawable.lowquote16, R.drawable.lowquote17, R.drawable.lowquote18, R.drawable.lowquote19, R.drawable.lowquote20};
    /**
     * Holds every DrawingView added by addBlendView until deleteView removes it.
     */
    ArrayList<DrawingView> mView;
    /**
     * Screen size from onCreate; only point.x is used, as both width and height, so the canvas and
     * decoded photos are squares as wide as the screen.
     */
    Point point;
    /**
     * onDoneClick proceeds only when both are true; every source that sets a photo also sets its
     * flag.
     */
    boolean image1selected = false, image2selected = false;
    /**
     * Set by the first back press and cleared 2000 ms later by a delayed runnable.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * The DrawingView that deleteView will remove: the newest one added, or whichever one was
     * tapped last.
     */
    DrawingView blendView;
    /**
     * Copied from SubActivity when the 202 result arrives, so the delayed crop runnable can read
     * it.
     */
    Uri imageUri;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife.bind must run before onViewCreated, which touches every bound view.
        View view = inflater.inflate(R.layout.frag_edit, container, false);
        ButterKnife.bind(this, view);
        ((SubActivity) getActivity()).showAdView();
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on point, which onCreate has already set.
        updateLayoutParams();
        // Each setter wires one RecyclerView to an adapter over a list built in onCreate; they
        // must run after onCreate or the adapters get null lists.
        setbackgroundtab();
        setbackgroundtab2();
        setQuotesImage1();
        setQuotesImage2();
        setBackground();
        setoverlay1();
        AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
        // The photo picked on the home screen arrives under "url" and becomes image 1.
        String url = getArguments() == null ? null : getArguments().getString("url");
        // Loads the argument only while no image 1 is set, so an image 1 already chosen in this
        // fragment instance is not replaced.
        if (url != null && !image1selected) {
            // Decoded with its EXIF rotation handled, sized to the square side point.x by point.x.
            photo1 = imageUtility.checkExifAndManageRotation(url, point.x, point.x);
            image1.setImageBitmap(photo1);
            image1selected = true;
        }
        // Exactly one hint shows: dialog2 asks for image 2 once image 1 exists, otherwise dialog1
        // asks for image 1.
        if (image1selected) {
            dialog2.setVisibility(View.VISIBLE);
            dialog1.setVisibility(View.GONE);
        } else {
            dialog1.setVisibility(View.VISIBLE);
            dialog2.setVisibility(View.GONE);
        }


        image1select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageIndex = 1;
                // When either permission check fails, the menu does not open here; if the
                // write-storage request is later granted, onRequestPermissionsResult calls click1
                // again through selectedImageIndex.
                if (PermissionsUtility.getInstance().checkStoragePermission(getActivity()) &&
                        PermissionsUtility.getInstance().checkReadStoragePermission(getActivity())) {
                    click1();

                }
            }
        });
        image2select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageIndex = 2;
                if (PermissionsUtility.getInstance().checkStoragePermission(getActivity()) &&
                        PermissionsUtility.getInstance().checkReadStoragePermission(getActivity())) {
                    click2();
                }
            }
        });
    }

    /**
     * Toggles the image-1 toolbar. If it is open, every menu closes and the hint is restored;
     * otherwise it opens, is highlighted, and every other menu and hint is hidden.
     */
    public void click1() {
        if (backgroundrecycle.getVisibility() == View.VISIBLE) {
            image1select.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
            image2select.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
            image2select.setSelected(false);
            image1select.setSelected(false);
            backgroundrecycle.setVisibility(View.GONE);
            background2recycle.setVisibility(View.GONE);
            dialog2.setVisibility(View.GONE);
            dialog1.setVisibility(View.GONE);
            backgroundimage1.setVisibility(View.GONE);
            overlayimage2.setVisibility(View.GONE);
            quotesimage1.setVisibility(View.GONE);
            quotesimage2.setVisibility(View.GONE);
            // After closing, dialog2 reappears only when image 1 is set and image 2 is not;
            // dialog1 stays hidden on this path.
            if (image1selected) {
                if (!image2selected) {
                    dialog2.setVisibility(View.VISIBLE);
                }
            } else {
                dialog2.setVisibility(View.GONE);
            }
        } else {
            image1select.setBackgroundResource(R.drawable.greenbg);
            image2select.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
            image2select.setSelected(false);
            image1select.setSelected(true);
            background2recycle.setVisibility(View.GONE);
            backgroundrecycle.setVisibility(View.VISIBLE);
            // slideInRight is the shared animation loaded once in onCreate.
            backgroundrecycle.startAnimation(slideInRight);
            backgroundimage1.setVisibility(View.GONE);
            overlayimage2.setVisibility(View.GONE);
            quotesimage1.setVisibility(View.GONE);
            quotesimage2.setVisibility(View.GONE);
            dialog2.setVisibility(View.GONE);
            dialog1.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until image 1 is chosen, so image 2 can't be picked from this button first.
     */
    public void click2() {

        if (image1selected) {

            // Same toggle as click1 for the image-2 toolbar; closing it shows dialog2 only while
            // image 2 is still missing.
            if (background2recycle.getVisibility() == View.VISIBLE) {
                image2select.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                image1select.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                image1select.setSelected(false);
                image2select.setSelected(false);
                backgroundrecycle.setVisibility(View.GONE);
                background2recycle.setVisibility(View.GONE);
                backgroundimage1.setVisibility(View.GONE);
                overlayimage2.setVisibility(View.GONE);
                quotesimage1.setVisibility(View.GONE);
                quotesimage2.setVisibility(View.GONE);
                dialog1.setVisibility(View.GONE);
                if (!image2selected) {
                    dialog2.setVisibility(View.VISIBLE);
                } else {
                    dialog2.setVisibility(View.GONE);
                }
            } else {
                image2select.setBackgroundResource(R.drawable.greenbg);
                image1select.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                image1select.setSelected(false);
                image2select.setSelected(true);
                background2recycle.setVisibility(View.VISIBLE);
                background2recycle.startAnimation(slideInRight);
                backgroundrecycle.setVisibility(View.GONE);
                dialog1.setVisibility(View.GONE);
                dialog2.setVisibility(View.GONE);

                backgroundimage1.setVisibility(View.GONE);
                overlayimage2.setVisibility(View.GONE);
                quotesimage1.setVisibility(View.GONE);
                quotesimage2.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Runs after image 1 is picked from a list or a crop: clears both button highlights, closes
     * the image-1 menus and recomputes the hint from the two flags.
     */
    public void visibility1() {
        image1select.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        image2select.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        image2select.setSelected(false);
        image1select.setSelected(false);
        backgroundrecycle.setVisibility(View.GONE);
        dialog2.setVisibility(View.GONE);
        dialog1.setVisibility(View.GONE);
        backgroundimage1.setVisibility(View.GONE);
        overlayimage2.setVisibility(View.GONE);
        quotesimage1.setVisibility(View.GONE);
        quotesimage2.setVisibility(View.GONE);
        if (image1selected) {
            if (!image2selected) {
                dialog2.setVisibility(View.VISIBLE);
            }
        } else {
            dialog2.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after image 2 is picked: closes both toolbars and every sub-list, then shows dialog2
     * only if image 2 is still unset.
     */
    public void visibility2() {
        image2select.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        image1select.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        image1select.setSelected(false);
        image2select.setSelected(false);
        backgroundrecycle.setVisibility(View.GONE);
        background2recycle.setVisibility(View.GONE);
        backgroundimage1.setVisibility(View.GONE);
        overlayimage2.setVisibility(View.GONE);
        quotesimage1.setVisibility(View.GONE);
        quotesimage2.setVisibility(View.GONE);
        dialog1.setVisibility(View.GONE);
        if (!image2selected) {
            dialog2.setVisibility(View.VISIBLE);
        } else {
            dialog2.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the image-1 toolbar; positions follow textimage1.
     */
    private void setbackgroundtab() {
        LinearLayoutManager layoutmanager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        backgroundrecycle.setLayoutManager(layoutmanager1);
        final MainNavAdapter mainNavAdapter = new MainNavAdapter(getActivity(), listbackground);
        mainNavAdapter.setOperationListener(new MainNavAdapter.OperationListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(MainNavAdapter sender, int position) {
                positionbackground = position;
                // Positions 0 and 1 hide the sub-lists and ask SubActivity to check permission for
                // gallery or camera; the chosen picture later comes back through onActivityResult
                // while this toolbar is still visible.
                if (positionbackground == 0) {
                    backgroundimage1.setVisibility(View.GONE);
                    quotesimage1.setVisibility(View.GONE);
                    ((SubActivity) getActivity()).checkPermission(SubActivity.ACTION_GALLERY);
                } else if (positionbackground == 1) {
                    backgroundimage1.setVisibility(View.GONE);
                    quotesimage1.setVisibility(View.GONE);
                    ((SubActivity) getActivity()).checkPermission(SubActivity.ACTION_CAMERA);
                } else if (positionbackground == 2) {
                    backgroundimage1.setVisibility(View.GONE);
                    quotesimage1.setVisibility(View.VISIBLE);
                    quotesimage1.startAnimation(slideInRight);
                } else {
                    backgroundimage1.setVisibility(View.VISIBLE);
                    backgroundimage1.startAnimation(slideInRight);
                    quotesimage1.setVisibility(View.GONE);
                }
            }
        });
        backgroundrecycle.setAdapter(mainNavAdapter);
    }

    /**
     * Wires the image-2 toolbar; positions follow textimage2, so camera is 2 and gallery is 3
     * here, the reverse of the image-1 toolbar.
     */
    private void setbackgroundtab2() {
        LinearLayoutManager layoutmanager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        background2recycle.setLayoutManager(layoutmanager2);
        final MainNavAdapter mainNavAdapter2 = new MainNavAdapter(getActivity(), listbackground2);
        mainNavAdapter2.setOperationListener(new MainNavAdapter.OperationListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(MainNavAdapter sender, int position) {
                positionbackground2 = position;
                if (positionbackground2 == 0) {
                    overlayimage2.setVisibility(View.VISIBLE);
                    overlayimage2.startAnimation(slideInRight);
                    quotesimage2.setVisibility(View.GONE);
                } else if (positionbackground2 == 1) {
                    overlayimage2.setVisibility(View.GONE);
                    quotesimage2.setVisibility(View.VISIBLE);
                    quotesimage2.startAnimation(slideInRight);
                } else if (positionbackground2 == 2) {
                    ((SubActivity) getActivity()).checkPermission(SubActivity.ACTION_CAMERA);
                } else {
                    ((SubActivity) getActivity()).checkPermission(SubActivity.ACTION_GALLERY);
                }
            }
        });
        background2recycle.setAdapter(mainNavAdapter2);
    }

    /**
     * Quote thumbnails for image 1; a tap at position 2 decodes bigquote3 into photo1, sets
     * image1selected and resets the menus.
     */
    private void setQuotesImage1() {
        LinearLayoutManager layoutmanager3 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        quotesimage1.setLayoutManager(layoutmanager3);
        final MainNavAdapter2 mainNavAdapter3 = new MainNavAdapter2(getActivity(), quotes);
        mainNavAdapter3.setOperationListener(new MainNavAdapter2.OperationListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(MainNavAdapter2 sender, int position) {
                positionquotesimage1 = position;
                image1selected = true;
                // decodeResource loads the drawable at its own density-scaled size, not scaled to
                // point.x as the gallery and camera path is.
                photo1 = BitmapFactory.decodeResource(getResources(), quotesbig1[positionquotesimage1]);
                image1.setImageBitmap(photo1);
                visibility1();
            }
        });
        quotesimage1.setAdapter(mainNavAdapter3);
    }

    /**
     * Quote thumbnails for image 2, with the same index mapping, filling photo2 and setting
     * image2selected.
     */
    private void setQuotesImage2() {
        LinearLayoutManager layoutmanager4 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        quotesimage2.setLayoutManager(layoutmanager4);
        final MainNavAdapter1 mainNavAdapter4 = new MainNavAdapter1(getActivity(), quotes1);
        mainNavAdapter4.setOperationListener(new MainNavAdapter1.OperationListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(MainNavAdapter1 sender, int position) {
                positionquotesimage2 = position;
                image2selected = true;
                photo2 = BitmapFactory.decodeResource(getResources(), quotesbig[positionquotesimage2]);
                image2.setImageBitmap(photo2);
                visibility2();
            }
        });
        quotesimage2.setAdapter(mainNavAdapter4);
    }

    /**
     * Background thumbnails for image 1; position n decodes backgroundtheme[n].
     */
    private void setBackground() {
        LinearLayoutManager layoutmanager7 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        backgroundimage1.setLayoutManager(layoutmanager7);
        final MainNavAdapter1 mainNavAdapter7 = new MainNavAdapter1(getActivity(), background);
        mainNavAdapter7.setOperationListener(new MainNavAdapter1.OperationListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(MainNavAdapter1 sender, int position) {
                positionbackgroundimage1 = position;
                image1selected = true;
                photo1 = BitmapFactory.decodeResource(getResources(), backgroundtheme[positionbackgroundimage1]);
                image1.setImageBitmap(photo1);
                visibility1();
            }
        });
        backgroundimage1.setAdapter(mainNavAdapter7);
    }

    /**
     * Overlay thumbnails for image 2; position n decodes overlaybig[n].
     */
    private void setoverlay1() {
        LinearLayoutManager layoutmanager6 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        overlayimage2.setLayoutManager(layoutmanager6);
        final MainNavAdapter1 mainNavAdapter6 = new MainNavAdapter1(getActivity(), overlay);
        mainNavAdapter6.setOperationListener(new MainNavAdapter1.OperationListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(MainNavAdapter1 sender, int position) {
                positionoverlayimage2 = position;
                image2selected = true;
                photo2 = BitmapFactory.decodeResource(getResources(), overlaybig[positionoverlayimage2]);
                image2.setImageBitmap(photo2);
                visibility2();
            }
        });
        overlayimage2.setAdapter(mainNavAdapter6);
    }

    /**
     * Two-press exit. A press at 0 s shows the toast and sets the flag, and a second press at 1.5
     * s finishes the activity with a slide transition; a second press at 2.5 s finds the flag
     * already cleared, so it starts over.
     */
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce) {
            getActivity().supportFinishAfterTransition();
            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(getActivity(), "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // The Handler is tied to the calling thread's looper, so the reset runs on that thread
            // after 2000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appUtilityMethods = AppUtilityMethods.getInstance();
        imageUtility = ImageUtility.getInstance();
        mView = new ArrayList<>();
        // Arrays.asList wraps the arrays without copying, so these lists can't grow or shrink.
        listbackground = Arrays.asList(textimage1);
        listbackground2 = Arrays.asList(textimage2);
        background = Arrays.asList(backgroundicon);
        quotes = Arrays.asList(quotessmall);
        // quotes and quotes1 wrap the same thumbnail array; only the full-size arrays behind the
        // two quote lists differ.
        quotes1 = Arrays.asList(quotessmall);
        overlay = Arrays.asList(overlaysmall);
        // Loaded once and reused by every menu that slides in.
        slideInRight = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
        // Set here, before any view exists, because updateLayoutParams and the decoders need it.
        point = ImageUtility.getHeightWidthofScreen(getActivity());

    }

    /**
     * Frees both bitmaps; after recycle they can't be drawn, so nothing may use photo1 or photo2
     * once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (photo1 != null && !photo1.isRecycled()) {
            photo1.recycle();
        }
        if (photo2 != null && !photo2.isRecycled()) {
            photo2.recycle();
        }
    }

    /**
     * Saves both bitmaps as files under the names image1 and image2 and the folder name temp, then
     * starts PhotoFragment with the paths as url1 and url2; with either image missing it only
     * shows a snackbar.
     */
    public void onDoneClick() {
        if (image1selected && image2selected) {
            String url1 = imageUtility.saveBitmapWithName(photo1, "image1", "temp");
            String url2 = imageUtility.saveBitmapWithName(photo2, "image2", "temp");
            Bundle bundle = new Bundle();
            bundle.putString("url1", url1);
            bundle.putString("url2", url2);
            ((SubActivity) getActivity()).launchSubActivity(PhotoFragment.class.getName(), bundle);
        } else {
            Snackbar.make(image1, "Please select both images", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Forces the main layout, the overlay layout and both image views to a square whose side is
     * the screen width.
     */
    private void updateLayoutParams() {
        getWidthHeight(getActivity(), point.x, point.x);
        RelativeLayout.LayoutParams layoutParams0 = (RelativeLayout.LayoutParams) mainlayout.getLayoutParams();
        layoutParams0.height = point.x;
        layoutParams0.width = point.x;

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) viewlayout.getLayoutParams();
        layoutParams1.height = point.x;
        layoutParams1.width = point.x;

        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) image1.getLayoutParams();
        layoutParams4.height = point.x;
        layoutParams4.width = point.x;

        RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) image2.getLayoutParams();
        layoutParams5.height = point.x;
        layoutParams5.width = point.x;


        mainlayout.setLayoutParams(layoutParams0);
        viewlayout.setLayoutParams(layoutParams1);
        image1.setLayoutParams(layoutParams4);
        image2.setLayoutParams(layoutParams5);


    }

    /**
     * Fits a width:height ratio to the screen. Ratio ar = width / height; the result first spans
     * the full screen width, then is clamped to the screen height minus three action bars and the
     * ad height. Example: ratio 1, screen 1080x1920, action bar 168, ad 150: the limit is 1920 -
     * 504 - 150 = 1266 and 1080 fits, so the result is (1080, 1080). On a 1080x1500 screen the
     * limit is 846, so the result is (846, 846).
     */
    public Point getWidthHeight(Context context, float width, float height) {
        float ar = 0, imageHeight = 0, imageWidth = 0;
        AppUtilityMethods appUtilityMethods = AppUtilityMethods.getInstance();
        DisplayMetrics metrics = appUtilityMethods.getDisplayMatrics(context);
        int actionbar = appUtilityMethods.getActionBarHeight(context);
        // Float division: a height of 0 gives an infinite ratio and an imageHeight of 0 rather
        // than an exception.
        ar = width / height;
        imageHeight = metrics.widthPixels / ar;
        imageWidth = metrics.widthPixels;
        if (imageHeight > metrics.heightPixels - (actionbar * 3) - BaseActivity.adViewHeight) {
            imageHeight = metrics.heightPixels - (actionbar * 3) - BaseActivity.adViewHeight;
            imageWidth = (imageHeight) * ar;
        }
        // Fractions are dropped by the int casts.
        return new Point((int) imageWidth, (int) imageHeight);
    }

    /**
     * Asks SubActivity to hide its reset menu item.
     */
    public void removeView() {
        ((SubActivity) getActivity()).showMenuReset(false);
    }

    /**
     * Adds a bitmap as a new DrawingView on the overlay layout and makes it the current blendView;
     * tapping any DrawingView later makes that one current.
     */
    private void addBlendView(Bitmap bitmap) {
        removeView();
        final DrawingView drawingView = new DrawingView(getActivity());
        drawingView.setImageBitmap(bitmap);
        drawingView.setOperationListener(new DrawingView.OperationListener() {
            @Override
            public void onClick(Context context, DrawingView sender) {
                blendView = sender;
            }
        });
        viewlayout.addView(drawingView);
        blendView = drawingView;
        mView.add(drawingView);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
        animation.setStartOffset(0);
        drawingView.startAnimation(animation);
    }

    /**
     * Removes the current blendView from both the list and the layout, provided the layout has
     * children, then starts a slide-out animation on it.
     */
    public void deleteView() {
        if (blendView != null) {
            if (viewlayout.getChildCount() > 0) {
                mView.remove(blendView);
                viewlayout.removeView(blendView);
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left);
                animation.setStartOffset(0);
                blendView.startAnimation(animation);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 201 delivers the picked image as the Intent's data Uri and goes straight to
        // cropping.
        switch (requestCode) {
            case 201:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        startCropActivity(uri);

                    }
                }
                break;
            case 202:
                if (resultCode == Activity.RESULT_OK) {
                    // Code 202 carries no Uri in the Intent, so the Uri that SubActivity stored is
                    // used; cropping starts 300 ms later on the main handler.
                    imageUri = ((SubActivity) getActivity()).imageUri;
                    if (imageUri != null) {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startCropActivity(imageUri);
                            }
                        }, 300);
                    }
                }
                break;
            // UCrop reports a successful crop under its own request code.
            case UCrop.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    handleCropResult(data);
                }
                break;
        }
        // Checked after the switch for any request code, because UCrop signals failure with its
        // own result code.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    /**
     * Crops to a 1:1 square to match the canvas, as JPEG, writing to filetemp/Imagetemp.jpeg on
     * external storage. The path is fixed, so each crop overwrites the file from the last one.
     */
    private void startCropActivity(@NonNull Uri uri) {
        File photoDir = new File(Environment.getExternalStorageDirectory().toString(), "filetemp");
        // mkdirs creates any missing parent folders too; its result is not checked.
        if (!photoDir.isDirectory()) photoDir.mkdirs();
        String fotoname = "Imagetemp" + ".jpeg";
        File photo = new File(photoDir, fotoname);
        Uri outputUri = Uri.fromFile(photo);
        UCrop uCrop = UCrop.of(uri, outputUri);
        uCrop.withAspectRatio(1, 1);
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        uCrop.withOptions(options);
        uCrop.start(getActivity());

        // Must follow start so the transition applies to the crop screen being launched.
        getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    private UCrop basisConfig(@NonNull UCrop uCrop) {
        return uCrop.useSourceImageAspectRatio();
    }

    private UCrop advancedConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(true);
        return uCrop.withOptions(options);
    }

    /**
     * The target is chosen by toolbar state: if the image-1 toolbar is still visible, as it is
     * after tapping its gallery or camera item, the crop becomes image 1; otherwise it becomes
     * image 2.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            // Turns the UCrop output Uri into a file path for the EXIF-aware decoder.
            String path = AppUtilityMethods.getPath(getActivity(), resultUri);
            if (backgroundrecycle.getVisibility() == View.VISIBLE) {
                photo1 = imageUtility.checkExifAndManageRotation(path, point.x, point.x);
                image1.setImageBitmap(photo1);
                image1selected = true;
                backgroundrecycle.setVisibility(View.GONE);
                image1select.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                image2select.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                image2select.setSelected(false);
                image1select.setSelected(false);
                background2recycle.setVisibility(View.GONE);
                dialog1.setVisibility(View.GONE);
                dialog2.setVisibility(View.VISIBLE);
                // visibility1 recomputes dialog2 from the flags, so the hint matches whether image
                // 2 is still missing.
                visibility1();
            } else {
                photo2 = imageUtility.checkExifAndManageRotation(path, point.x, point.x);
                image2.setImageBitmap(photo2);
                image1select.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                image2select.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                image2select.setSelected(false);
                image1select.setSelected(false);
                image2selected = true;
                background2recycle.setVisibility(View.GONE);
                backgroundrecycle.setVisibility(View.GONE);
                dialog1.setVisibility(View.GONE);
                dialog2.setVisibility(View.VISIBLE);
                // visibility2 likewise decides dialog2 from image2selected, which was just set to
                // true.
                visibility2();
            }

        } else {
            Toast.makeText(getActivity(), R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same save-and-launch as onDoneClick but without checking the flags, so callers must make
     * sure photo1 and photo2 are both set.
     */
    public void startEdit() {
        String url1 = imageUtility.saveBitmapWithName(photo1, "image1", "temp");
        String url2 = imageUtility.saveBitmapWithName(photo2, "image2", "temp");
        Bundle bundle = new Bundle();
        bundle.putString("url1", url1);
        bundle.putString("url2", url2);
        ((SubActivity) getActivity()).launchSubActivity(PhotoFragment.class.getName(), bundle);
    }

    /**
     * Shows UCrop's error message if one is attached, otherwise a generic toast.
     */
    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(getActivity(), cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionsUtility.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                // grantResults is empty when the permission request was interrupted, so its length
                // is checked before index 0 is read.
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Reruns the toolbar toggle for whichever select button started the request.
                    if (selectedImageIndex == 1) {
                        click1();
                    } else if (selectedImageIndex == 2) {
                        click2();
                    }
                }
                break;
            default:
                Log.d("ContentValues", "Got unexpected permission result: " + requestCode);
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
