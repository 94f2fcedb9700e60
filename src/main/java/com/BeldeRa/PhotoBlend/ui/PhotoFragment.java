/*
 * Blends two photos: it loads them from the "url1" and "url2" argument paths, corrects their
 * rotation and scales each to a square as wide as the screen, then shows them as two stacked
 * DrawingPanel layers inside the contImages container. The static selectedLayer (0 background, 1
 * foreground, 2 both) decides which layer the brightness and contrast sliders, filters and stroke
 * scaling act on. Bottom tab buttons slide one control strip into view and pass a tab number to
 * both panels. Filter thumbnails come from one loader, and applying a filter runs a second loader.
 * Its result becomes the per-layer "filter applied" bitmap that brightness and contrast are then
 * recomputed from. Save and share capture the container's drawing cache, and the host activity is
 * always cast to SubActivity.
 */
package com.BeldeRa.PhotoBlend.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BeldeRa.PhotoBlend.R;
import com.BeldeRa.PhotoBlend.asynctask.CreateFilterAsync;
import com.BeldeRa.PhotoBlend.components.CustomLayout;
import com.BeldeRa.PhotoBlend.components.DrawingPanel;
import com.BeldeRa.PhotoBlend.utilities.AppUtilityMethods;
import com.BeldeRa.PhotoBlend.utilities.Constants;
import com.BeldeRa.PhotoBlend.utilities.ImageUtility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class PhotoFragment extends Fragment {
    /**
     * Passed to moreAppInPlayStore when the more button is clicked.
     */
    public static final String publisherName = "Example+studio";
    /**
     * Static, so it is shared by every instance of this fragment; only actionImageSelect assigns
     * it. Any value other than 0, 1 or 2 makes the slider and filter code change nothing.
     */
    public static int selectedLayer;
    /**
     * Paths read from the fragment arguments in onCreate and decoded in onViewCreated.
     */
    private String url1;
    private String url2;
    /**
     * Rotation-corrected sources scaled to width by width pixels. Filters and filter_remove always
     * start from these, and onDestroyView recycles them.
     */
    private Bitmap bitmap1, bitmap2;
    /**
     * Current filtered bitmap per layer. Each brightness or contrast change is recomputed from
     * this bitmap rather than from the one on screen, so repeated slider moves do not stack. It
     * may be the same object as bitmap1 or bitmap2, which applyFilter checks before recycling.
     */
    private Bitmap bitmap1FilterApplied;
    private Bitmap bitmap2FilterApplied;

    private DisplayMetrics metrics;
    /**
     * Holds 1 zoom, 2 erase, 3 adjust, 4 frame or 5 filters, as set by setTabSelection.
     * setStrokeForScaleImage only acts while it is 2.
     */
    public int whichTabSelected;
    private ImageUtility imageUtility;

    /**
     * Layer 0 (background); img2 below is layer 1, and its alpha follows sbBlender.
     */
    @BindView(R.id.img1)
    public DrawingPanel img1;
    @BindView(R.id.img2)
    public DrawingPanel img2;

    @BindView(R.id.btn_zoom)
    TextView btnZoom;
    @BindView(R.id.btn_erase)
    TextView btnErase;
    @BindView(R.id.btn_filters)
    TextView btnFilters;
    @BindView(R.id.btn_adjust)
    TextView btnAdjust;
    @BindView(R.id.btn_frame)
    TextView btnFrame;

    @BindView(R.id.sb_erase)
    SeekBar sbErase;
    @BindView(R.id.sb_blender)
    SeekBar sbBlender;
    @BindView(R.id.sb_brightness)
    SeekBar sbBrightness;
    @BindView(R.id.sb_contrast)
    SeekBar sbContrast;
    @BindView(R.id.cont_erase)
    LinearLayout contErase;
    @BindView(R.id.cont_adjust)
    LinearLayout contAdjust;
    @BindView(R.id.cont_frame)
    HorizontalScrollView contFrame;
    @BindView(R.id.cont_filter)
    HorizontalScrollView contFilter;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.filter_remove)
    TextView filterRemove;
    @BindView(R.id.img_frame_holder)
    ImageView imgFrameHolder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present; a missing key leaves the path null, and decoding then works
        // from null.
        url1 = getArguments().getString("url1");
        url2 = getArguments().getString("url2");
        imageUtility = ImageUtility.getInstance();
        // The interstitial is requested once per fragment creation and shown only after some share
        // or store buttons, and only if it has finished loading.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.add_idntra));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        slideInRight = AnimationUtils.loadAnimation(getActivity(),R.anim.slide_in_right);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_photo, container, false);
        // Fills every @BindView field and wires the @OnClick handler; none of the view fields may
        // be used before this call.
        ButterKnife.bind(this, view);
        ((SubActivity) getActivity()).showAdView();
        ((SubActivity) getActivity()).getSupportActionBar().show();
        ((SubActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((SubActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);
        ((SubActivity) getActivity()).showHideLayer1(true);
        ((SubActivity) getActivity()).showHideLayer2(true);
        ((SubActivity) getActivity()).showHideUndoMenu(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Decoding happens here rather than in onCreate because initializeViews needs both the
        // bitmaps and the bound views.
        bitmap1 = imageUtility.checkExifAndManageRotation(url1);
        bitmap2 = imageUtility.checkExifAndManageRotation(url2);
        metrics = AppUtilityMethods.getInstance().getDisplayMatrics(getActivity());
        // Both sides become widthPixels, so a non-square photo is stretched rather than cropped;
        // on a 1080-pixel-wide screen each layer becomes 1080x1080. Passing false skips bilinear
        // filtering.
        bitmap1 = Bitmap.createScaledBitmap(bitmap1, metrics.widthPixels, metrics.widthPixels, false);
        bitmap2 = Bitmap.createScaledBitmap(bitmap2, metrics.widthPixels, metrics.widthPixels, false);
        // initializeViews must run first, because it seeds bitmap1FilterApplied and
        // bitmap2FilterApplied.
        initializeViews();
        createFilters();
    }

    private void initializeViews() {
        // Selecting both layers first makes applyFilter store the originals as the filtered
        // bitmaps of both layers. Because each filtered reference then equals its source, a later
        // applyFilter will not recycle the originals.
        actionImageSelect(2);
        applyFilter(bitmap1, bitmap2);
        // The container and the frame overlay get the same square size as the bitmaps, so frames
        // line up with the photos.
        ViewGroup.LayoutParams params = contImages.getLayoutParams();
        params.height = metrics.widthPixels;
        params.width = metrics.widthPixels;
        contImages.setLayoutParams(params);

        params = imgFrameHolder.getLayoutParams();
        params.height = metrics.widthPixels;
        params.width = metrics.widthPixels;
        imgFrameHolder.setLayoutParams(params);


        // Lets save and share read the composed layers through getDrawingCache.
        contImages.setDrawingCacheEnabled(true);

        //set adjust tab as selected by default
        setTabSelection(btnAdjust, 3);
        // Listeners are attached before the progress values are set, so each setProgress call that
        // changes a value runs onProgressChanged and applies the initial look.
        sbErase.setOnSeekBarChangeListener(seekBarChangeListener);
        sbBlender.setOnSeekBarChangeListener(seekBarChangeListener);
        sbBrightness.setOnSeekBarChangeListener(seekBarChangeListener);
        sbContrast.setOnSeekBarChangeListener(seekBarChangeListener);

        sbErase.setProgress(img1.strokewidth);
        // The initial values give 0.5 alpha on img2, a brightness offset of 127 - 127 = 0 and a
        // contrast of 100 / 100 = 1.0. Since selectedLayer is still 2, the brightness and contrast
        // pass covers both layers.
        sbBlender.setProgress(50);
        sbBrightness.setProgress(127);
        sbContrast.setProgress(100);
        // Ends initialisation with the foreground layer selected, which also shows its toast.
        actionImageSelect(1);
    }

    /**
     * One listener serves all four sliders and tells them apart by reference.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
            if (seekBar == sbBlender) {
                // Progress maps straight to opacity; for example, 30 gives alpha 0.3 on the
                // foreground layer.
                img2.setAlpha(progress / 100.0f);
            } else if (seekBar == sbBrightness || seekBar == sbContrast) {
                Bitmap bmp1, bmp2;
                if (selectedLayer == 0) {
                    // Both sliders are read on every change, so either slider reapplies both
                    // values. For example, contrast 150 and brightness 100 give a factor of 1.5
                    // and an offset of -27.
                    bmp1 = img1.changeBitmapContrastBrightness(bitmap1FilterApplied, sbContrast.getProgress() / 100.f, sbBrightness.getProgress() - 127);
                    img1.setImageBitmap(bmp1);
                } else if (selectedLayer == 1) {
                    bmp2 = img2.changeBitmapContrastBrightness(bitmap2FilterApplied, sbContrast.getProgress() / 100.f, sbBrightness.getProgress() - 127);
                    img2.setImageBitmap(bmp2);
                } else if (selectedLayer == 2) {
                    bmp1 = img1.changeBitmapContrastBrightness(bitmap1FilterApplied, sbContrast.getProgress() / 100.f, sbBrightness.getProgress() - 127);
                    bmp2 = img2.changeBitmapContrastBrightness(bitmap2FilterApplied, sbContrast.getProgress() / 100.f, sbBrightness.getProgress() - 127);
                    img1.setImageBitmap(bmp1);
                    img2.setImageBitmap(bmp2);
                }
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            // Touching any slider hides dialog2.
            dialog2.setVisibility(View.GONE);
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            // The eraser width is applied only when the drag ends, not on each progress step.
            if (seekBar == sbErase) {
                int strokeLength=seekBar.getProgress();
                // With both layers selected and different zoom scales, each layer gets a scaled
                // width. Otherwise both layers take the raw slider value.
                if (img1.mScaleFactor!=img2.mScaleFactor&&selectedLayer==2)
                    setStrokeForScaleImage();
                else {
                    img1.strokewidth=strokeLength;
                    img2.strokewidth=strokeLength;
                }
            }
        }
    };

    @SuppressWarnings("unused")
    @OnClick({R.id.btn_zoom, R.id.btn_erase, R.id.btn_adjust, R.id.btn_frame, R.id.btn_filters,
            R.id.frame1, R.id.frame2, R.id.frame3, R.id.frame4, R.id.frame5, R.id.frame6, R.id.frame7, R.id.frame8,
            R.id.frame9, R.id.frame10, R.id.frame11, R.id.frame12, R.id.frame13, R.id.frame14, R.id.frame15, R.id.frame16,
            R.id.frame17, R.id.frame18, R.id.frame19, R.id.frame20, R.id.cross, R.id.save, R.id.facebook,
            R.id.instagram, R.id.flicker, R.id.twitter, R.id.email, R.id.privacy, R.id.more, R.id.rate, R.id.filter_remove
    ,R.id.frame0})
    protected void onClick(View view) {
        // Only the ids listed in @OnClick reach this switch; every other id falls to default and
        // does nothing.
        switch (view.getId()) {
            case R.id.email:
                AppUtilityMethods.getInstance().shareImageOnEmail(getActivity(), shareImageSave(),img1);
                break;
            case R.id.twitter:
                AppUtilityMethods.getInstance().shareImageOnTwitter(getActivity(), shareImageSave(),img1);
                break;
            case R.id.btn_zoom:
                // Every tab button clears all tabs and strips first, because setTabSelection only
                // highlights and never clears. Zoom has no strip to show.
                resetTabs();
                setTabSelection(btnZoom, 1);
                break;
            case R.id.btn_erase:
                resetTabs();
                setTabSelection(btnErase, 2);
                showView(contErase);
                // The scaled stroke widths are recomputed on entering erase mode, because
                // setStrokeForScaleImage only acts while the tab number is 2.
                setStrokeForScaleImage();
                break;
            case R.id.btn_adjust:
                resetTabs();
                setTabSelection(btnAdjust, 3);
                showView(contAdjust);
                break;
            case R.id.btn_frame:
                resetTabs();
                setTabSelection(btnFrame, 4);
                showView(contFrame);
                break;
            case R.id.btn_filters:
                resetTabs();
                setTabSelection(btnFilters, 5);
                showView(contFilter);
                break;
            case R.id.save:
                // Destroying the cache first forces getDrawingCache to render the current layers
                // and frame instead of an older capture.
                contImages.destroyDrawingCache();
                Bitmap bmapSave = contImages.getDrawingCache();
                if (bmapSave != null) {
                    String path = imageUtility.saveBitmap(bmapSave, "IMAGES");
                    // The snackbar appears only when saveBitmap returns a path; a null cache or a
                    // null path saves silently nothing.
                    if (path != null)
                        AppUtilityMethods.getInstance().showSnakeBar(img1, getContext().getString(R.string.image_saved));
                }
                break;
            case R.id.facebook:
                AppUtilityMethods.getInstance().shareImageOnFacebook(getActivity(), shareImageSave(),img1);
                // The ad is shown after the share call has been started.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
                break;
            case R.id.instagram:
                AppUtilityMethods.getInstance().shareImageOnInstagram(getActivity(), shareImageSave(),img1);
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
                break;
            case R.id.flicker:
                AppUtilityMethods.getInstance().shareImageOnFlicker(getActivity(), shareImageSave(),img1);
                break;
            case R.id.rate:
                AppUtilityMethods.getInstance().showAppInPlayStore(getActivity());
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
                break;
            case R.id.more:
                AppUtilityMethods.getInstance().moreAppInPlayStore(getActivity(), publisherName);
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
                break;
            case R.id.privacy:
                Uri webpage = Uri.parse("https://policy.example/privacy-policy/");
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                // The intent is started only if some activity can handle it, which avoids
                // ActivityNotFoundException when no browser is installed.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
                break;
            case R.id.cross:
                savelayout.setVisibility(View.GONE);
                break;

            case R.id.filter_remove:
                Bitmap bmp1, bmp2;
                // Rebuilds unfiltered bitmaps from the originals. applyFilter then swaps in only
                // those for the selected layer or layers.
                bmp1 = img1.changeBitmapContrastBrightness(bitmap1);
                bmp2 = img2.changeBitmapContrastBrightness(bitmap2);
                applyFilter(bmp1, bmp2);
                break;
            case R.id.frame0:
                // Frame 0 hides the overlay; setImgFrameHolder makes it visible again for any
                // other frame.
                imgFrameHolder.setVisibility(View.GONE);
                break;
            case R.id.frame1:
                setImgFrameHolder(R.mipmap.frame1);
                break;
            case R.id.frame2:
                setImgFrameHolder(R.mipmap.frame2);
                break;
            case R.id.frame3:
                setImgFrameHolder(R.mipmap.frame3);
                break;
            case R.id.frame4:
                setImgFrameHolder(R.mipmap.frame4);
                break;
            case R.id.frame5:
                setImgFrameHolder(R.mipmap.frame5);
                break;
            case R.id.frame6:
                setImgFrameHolder(R.mipmap.frame6);
                break;
            case R.id.frame7:
                setImgFrameHolder(R.mipmap.frame7);
                break;
            case R.id.frame8:
                setImgFrameHolder(R.mipmap.frame8);
                break;
            case R.id.frame9:
                setImgFrameHolder(R.mipmap.frame9);
                break;
            case R.id.frame10:
                setImgFrameHolder(R.mipmap.frame10);
                break;
            case R.id.frame11:
                setImgFrameHolder(R.mipmap.frame11);
                break;
            case R.id.frame12:
                setImgFrameHolder(R.mipmap.frame12);
                break;
            case R.id.frame13:
                setImgFrameHolder(R.mipmap.frame13);
                break;
            case R.id.frame14:
                setImgFrameHolder(R.mipmap.frame14);
                break;
            case R.id.frame15:
                setImgFrameHolder(R.mipmap.frame15);
                break;
            case R.id.frame16:
                setImgFrameHolder(R.mipmap.frame16);
                break;
            case R.id.frame17:
                setImgFrameHolder(R.mipmap.frame17);
                break;
            case R.id.frame18:
                setImgFrameHolder(R.mipmap.frame18);
                break;
            case R.id.frame19:
                setImgFrameHolder(R.mipmap.frame19);
                break;
            case R.id.frame20:
                setImgFrameHolder(R.mipmap.frame20);
                break;
            default:
                break;
        }
    }

    /**
     * Captures the composed image the same way save does and writes it through saveBitmapWithName.
     * It returns the file path, or null when there was no cache or no path, and that value is
     * passed straight to the share helpers.
     */
    @Nullable
    public String shareImageSave() {
        contImages.destroyDrawingCache();
        Bitmap bmapSave = contImages.getDrawingCache();
        String filepath = null;
        if (bmapSave != null)
            filepath = imageUtility.saveBitmapWithName(bmapSave,"share","Share");

        return filepath;
    }

    private void setImgFrameHolder(int srcId) {
        // Needed because frame0 sets the overlay to GONE; picking a frame afterwards must show it
        // again.
        if (imgFrameHolder.getVisibility() == View.GONE)
            imgFrameHolder.setVisibility(View.VISIBLE);

        imgFrameHolder.setImageResource(srcId);
    }

    private void setTabSelection(TextView btn, int tab) {
        // Marks a tab without clearing the others, so callers run resetTabs first. The tab number
        // is forwarded to both panels so their touch handling follows the active tool.
        whichTabSelected = tab;
        btn.setSelected(true);
        btn.setBackgroundResource(R.drawable.greenbg);
        img1.setBottomTabMode(tab);
        img2.setBottomTabMode(tab);
    }

    /**
     * Clears the selection and background of all five tab buttons and slides all four control
     * strips down.
     */
    private void resetTabs() {
        btnZoom.setSelected(false);
        btnErase.setSelected(false);
        btnAdjust.setSelected(false);
        btnFrame.setSelected(false);
        btnFilters.setSelected(false);
        btnZoom.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        btnErase.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        btnAdjust.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        btnFrame.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        btnFilters.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        hideView(contErase);
        hideView(contAdjust);
        hideView(contFrame);
        hideView(contFilter);
    }

    private void showView(View view) {
        // Makes the strip visible if needed and animates it back to its resting position.
        if (view.getVisibility() == View.GONE)
            view.setVisibility(View.VISIBLE);
        view.animate()
                .translationY(0);
    }

    private void hideView(View view) {
        // Slides the view down by its own height but leaves it VISIBLE. Before layout getHeight is
        // 0, so the view does not move then.
        view.animate()
                .translationY(view.getHeight());
    }

    /**
     * Holds both layers and is enabled only when both are selected, so gestures then act on the
     * container as a whole.
     */
    @BindView(R.id.cont_img)
    public CustomLayout contImages;

    @BindView(R.id.dialog2)
    public RelativeLayout dialog2;

    /**
     * Opens the save and share panel. The cross button and onBackPressed close it.
     */
    public void actionSave() {
        savelayout.setVisibility(View.VISIBLE);
    }

    /**
     * Selects layer 0, 1 or 2, enables touch only on the matching view and updates the layer title
     * in the activity menu. If SubActivity still reports its dialog as visible, the adjust tab is
     * selected.
     */
    public void actionImageSelect(int image) {
        ((SubActivity) getActivity()).hideDialog();
        ((SubActivity) getActivity()).showMenuSave(true);

        if (((SubActivity) getActivity()).isDialogVisible()) {
            resetTabs();
            setTabSelection(btnAdjust, 3);
            showView(contAdjust);
        }

        // Only one of img1, img2 and contImages is enabled at a time. Any other value leaves the
        // enabled states alone but is still stored in selectedLayer.
        if (image == 0) {
            ((SubActivity) getActivity()).setLayerMenuTitle(R.string.layer1);
            img1.setEnabled(true);
            img2.setEnabled(false);
            contImages.setEnabled(false);
            Toast.makeText(getActivity(), "Background image selected", Toast.LENGTH_SHORT).show();

        } else if (image == 1) {
            ((SubActivity) getActivity()).setLayerMenuTitle(R.string.layer2);
            img1.setEnabled(false);
            img2.setEnabled(true);
            contImages.setEnabled(false);
            Toast.makeText(getActivity(), "Foreground image selected", Toast.LENGTH_SHORT).show();

        } else if (image == 2) {
            img1.setEnabled(false);
            img2.setEnabled(false);
            contImages.setEnabled(true);
            ((SubActivity) getActivity()).setLayerMenuTitle(R.string.both);
            Toast.makeText(getActivity(), "Both images selected", Toast.LENGTH_SHORT).show();

        }
        // Stored before setStrokeForScaleImage, which reads it.
        selectedLayer = image;
        setStrokeForScaleImage();
    }

    /**
     * Trace: with slider 20, img1 scale 2.0 and img2 scale 1.0, the first branch sets
     * img2.strokewidth to (int)(2.0*20) = 40 and img1.strokewidth to (int)(1.0*20) = 20. Equal
     * scales change nothing, and the method acts only in the erase tab with both layers selected.
     */
    public void setStrokeForScaleImage(){
        if (whichTabSelected==2&&selectedLayer==2) {
            Log.v("StrokeWidth","img2.mScaleFactor:"+img2.mScaleFactor+" img1.mScaleFactor:"+img1.mScaleFactor);
            if (img1.mScaleFactor > img2.mScaleFactor) {
                int stroke=(int)(img2.mScaleFactor * sbErase.getProgress());
                int imgstroke=(int)(img1.mScaleFactor * sbErase.getProgress());

                img2.strokewidth=imgstroke;
                img1.strokewidth=stroke;
                Log.v("StrokeWidth","editphoto width img2.strokewidth:"+img2.strokewidth+" img1:"+img1.strokewidth);
            } else if (img1.mScaleFactor < img2.mScaleFactor) {
                int stroke=(int)(img1.mScaleFactor * sbErase.getProgress());
                int imgstroke=(int)(img2.mScaleFactor * sbErase.getProgress());

                img1.strokewidth=imgstroke;
                img2.strokewidth=stroke;
                Log.v("StrokeWidth","editphoto width img1.strokewidth:"+img1.strokewidth+" img2:"+img2.strokewidth);
            }
        }

    }
    /**
     * Buttons of the save and share panel; clicks go through onClick.
     */
    @BindView(R.id.rate)
    public Button rate;
    @BindView(R.id.save)
    public Button save;
    @BindView(R.id.facebook)
    public Button facebook;
    @BindView(R.id.instagram)
    public Button instagram;
    @BindView(R.id.flicker)
    public Button flicker;
    @BindView(R.id.twitter)
    public Button twitter;
    @BindView(R.id.email)
    public Button email;
    @BindView(R.id.privacy)
    public Button privacy;
    @BindView(R.id.more)
    public Button more;
    @BindView(R.id.cross)
    public ImageView cross;
    @BindView(R.id.savelayout)
    public RelativeLayout savelayout;

    /**
     * Always undoes on both layers, whatever selectedLayer is.
     */
    public void undo() {
        removePath(2);
    }

    private void removePath(int layer) {
        if (layer == 0)
            removePath(img1);
        else if (layer == 1)
            removePath(img2);
        else if (layer == 2) {
            removePath(img1);
            removePath(img2);
        }
    }

    private void removePath(DrawingPanel img) {
        // The last entry in paths is always kept. With three paths, index 1 is removed; with one
        // or zero paths nothing happens.
        if (img.paths.size() > 1) {
            img.paths.remove(img.paths.size() - 2);
            img.invalidate();
        }
    }

    private void createFilters() {
        // Loader 0 builds the filter thumbnails from the scaled originals. restartLoader replaces
        // any earlier loader with that id, and forceLoad starts it. The result object is ignored,
        // and the loader is destroyed once it finishes.
        getActivity().getSupportLoaderManager().restartLoader(0, null, new LoaderManager.LoaderCallbacks<Object>() {
            @Override
            public Loader<Object> onCreateLoader(int id, Bundle args) {
                return new CreateFilterAsync(getActivity(), CreateFilterAsync.CREATE_FILTERS, bitmap1, bitmap2);
            }

            @Override
            public void onLoadFinished(Loader<Object> loader, Object data) {
                // Callbacks may arrive after the fragment is detached, when getActivity returns
                // null.
                if (getActivity() != null)
                    getActivity().getSupportLoaderManager().destroyLoader(0);
            }

            @Override
            public void onLoaderReset(Loader<Object> loader) {
                if (getActivity() != null)
                    getActivity().getSupportLoaderManager().destroyLoader(0);
            }
        }).forceLoad();
    }

    /**
     * Maps imgPos through Constants.IMG_FILTERS to a thumbnail view, shows the bitmap and makes a
     * tap apply that filter. It does nothing once the fragment has no view.
     */
    public void updateFilterImage(Bitmap bmp, int imgPos) {
        if (getView() != null) {
            final int imgId = Constants.IMG_FILTERS[imgPos];
            final ImageView imageView = (ImageView) getView().findViewById(imgId);
            imageView.setImageBitmap(bmp);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFilter(imgPos);
                }
            });
        }
    }

    private void applyFilter(int filterPos) {
        // A tap is ignored while any loader runs, including the thumbnail loader or an earlier
        // filter.
        if (!getActivity().getSupportLoaderManager().hasRunningLoaders()) {
            progressBar.setVisibility(View.VISIBLE);
            getActivity().getSupportLoaderManager().restartLoader(1, null, new LoaderManager.LoaderCallbacks<Object>() {
                @Override
                public Loader<Object> onCreateLoader(int id, Bundle args) {
                    // Inputs are derived from the original bitmaps, not from the current filtered
                    // ones, so filters replace each other rather than stack.
                    Bitmap bitmap1 = img1.changeBitmapContrastBrightness(PhotoFragment.this.bitmap1);
                    Bitmap bitmap2 = img1.changeBitmapContrastBrightness(PhotoFragment.this.bitmap2);
                    return new CreateFilterAsync(getActivity(), CreateFilterAsync.APPLY_FILTERS, bitmap1, bitmap2, filterPos);
                }

                @Override
                public void onLoadFinished(Loader<Object> loader, Object data) {
                    progressBar.setVisibility(View.GONE);
                    // The loader returns a Bundle with "bmp1" and "bmp2"; applyFilter keeps only
                    // the bitmaps for the selected layer or layers.
                    Bundle bundle = (Bundle) data;
                    Bitmap b1 = bundle.getParcelable("bmp1");
                    Bitmap b2 = bundle.getParcelable("bmp2");
                    applyFilter(b1, b2);
                    // Destroying loader 1 removes it, so the next filter tap creates a new one
                    // through restartLoader.
                    getActivity().getSupportLoaderManager().destroyLoader(1);
                }

                @Override
                public void onLoaderReset(Loader<Object> loader) {
                    progressBar.setVisibility(View.GONE);
                    getActivity().getSupportLoaderManager().destroyLoader(1);
                }
            }).forceLoad();
        }
    }

    /**
     * Replaces the filtered bitmap of the selected layer or layers and shows it as is; brightness
     * and contrast are reapplied only on the next slider change. The previous filtered bitmap is
     * recycled unless it is the original, which later filters still need.
     */
    private void applyFilter(Bitmap b1, Bitmap b2) {
        if (selectedLayer == 0) {
            if (bitmap1FilterApplied != null && bitmap1FilterApplied != bitmap1)
                bitmap1FilterApplied.recycle();
            bitmap1FilterApplied = b1;
            img1.setImageBitmap(bitmap1FilterApplied);
        } else if (selectedLayer == 1) {
            if (bitmap2FilterApplied != null && bitmap2FilterApplied != bitmap2)
                bitmap2FilterApplied.recycle();
            bitmap2FilterApplied = b2;
            img2.setImageBitmap(bitmap2FilterApplied);
        } else if (selectedLayer == 2) {
            if (bitmap1FilterApplied != null && bitmap1FilterApplied != bitmap1)
                bitmap1FilterApplied.recycle();
            if (bitmap2FilterApplied != null && bitmap2FilterApplied != bitmap2)
                bitmap2FilterApplied.recycle();
            bitmap1FilterApplied = b1;
            bitmap2FilterApplied = b2;

            img1.setImageBitmap(bitmap1FilterApplied);
            img2.setImageBitmap(bitmap2FilterApplied);
        }
    }
    /**
     * Created in onCreate and shown only when isLoaded is true.
     */
    private InterstitialAd interstitial;
    Animation slideInRight;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every layer bitmap is recycled once the view is gone; onViewCreated decodes new ones if
        // the view is recreated.
        if (bitmap1 != null)
            bitmap1.recycle();
        if (bitmap2 != null)
            bitmap2.recycle();
        if (bitmap1FilterApplied != null)
            bitmap1FilterApplied.recycle();
        if (bitmap2FilterApplied != null)
            bitmap2FilterApplied.recycle();
    }



    /**
     * Back first closes the save panel if it is open; otherwise it finishes the activity with the
     * slide-left animation.
     */
    public void onBackPressed() {
        if (savelayout.getVisibility()==View.VISIBLE)
        {
            savelayout.setVisibility(View.GONE);
        }
        else
        {
            getActivity().supportFinishAfterTransition();
            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }

}
