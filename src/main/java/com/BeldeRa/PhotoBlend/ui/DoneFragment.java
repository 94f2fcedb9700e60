/*
 * Shows the finished image whose path arrives in the fragment arguments, and offers buttons that
 * pass that path to sharing helpers or return to the main screen. getBundle builds the arguments,
 * onCreate reads them back into url, onViewCreated loads url into the bound ImageView, and onClick
 * routes each button. onCreateView sets the host's title and menu items, asks the host (cast to
 * SubActivity) to show its banner, and starts loading an interstitial ad. Four of the share
 * buttons show that ad first when it is ready. delete removes the file at url and then backs out
 * through the host.
 */
package com.BeldeRa.PhotoBlend.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BeldeRa.PhotoBlend.R;
import com.BeldeRa.PhotoBlend.baseclass.BaseActivity;
import com.BeldeRa.PhotoBlend.utilities.AppUtilityMethods;
import com.BeldeRa.PhotoBlend.utilities.ImageUtility;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class DoneFragment extends Fragment {

    @BindView(R.id.imageView)
    ImageView imageView;
    /**
     * Each onCreateView replaces it with a newly requested one.
     */
    InterstitialAd interstitial;

    private String url;
    private AppUtilityMethods appUtilityMethods;

    /**
     * The key "frameLayout" must match the one onCreate reads; the path stored here is what url
     * becomes.
     */
    public static Bundle getBundle(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("frameLayout", path);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is not null-checked, so the fragment must be created with arguments (such
        // as those from getBundle); without them this line throws a NullPointerException.
        url = getArguments().getString("frameLayout");
        appUtilityMethods = AppUtilityMethods.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.share);
        ((BaseActivity) getActivity()).showMenuDone(false);
        ((BaseActivity) getActivity()).showMenuDelete(false);

        // ButterKnife.bind has to run right after inflation so that imageView is set before
        // onViewCreated hands it to Glide.
        View view = inflater.inflate(R.layout.frag_done, container, false);
        ButterKnife.bind(this, view);

        ((SubActivity) getActivity()).showAdView();

        // Loading is asynchronous, so a button pressed soon after the screen opens may find
        // isLoaded still false. In that case the share goes ahead without the ad.
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.add_idntra));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest1);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Glide loads url in the background and shows the black_alpha colour until the image
        // arrives.
        Glide.with(getActivity())
                .load(url)
                .placeholder(R.color.black_alpha)
                .into(imageView);
    }

    @OnClick({R.id.shareInsta, R.id.sharewhatsapp, R.id.shareFacebook, R.id.googleplus, R.id.email, R.id.twitter,
            R.id.messanger, R.id.share, R.id.btnDone})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.shareInsta:
                // The ad is shown first when ready and the share helper is called in the same
                // click. A share is never held back by a missing ad.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
                appUtilityMethods.shareImageOnInstagram(getActivity(), url, imageView);
                break;
            case R.id.sharewhatsapp:
                appUtilityMethods.shareImageOnWhatsApp(getActivity(), url, imageView);
                break;
            case R.id.shareFacebook:
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
                appUtilityMethods.shareImageOnFacebook(getActivity(), url, imageView);
                break;
            case R.id.googleplus:
                appUtilityMethods.shareImageOnGooglePlus(getActivity(), url, imageView);
                break;
            case R.id.email:
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
                appUtilityMethods.shareImageOnEmail(getActivity(), url, imageView);
                break;
            case R.id.twitter:
                appUtilityMethods.shareImageOnTwitter(getActivity(), url, imageView);
                break;
            case R.id.messanger:
                appUtilityMethods.shareImageOnMessanger(getActivity(), url, imageView);
                break;
            case R.id.share:
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
                // Unlike the other share targets, this one passes null for the view argument.
                appUtilityMethods.shareImage(getActivity(), url, null);
                break;
            case R.id.btnDone:
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MainActivity
                // in the task and brings that MainActivity forward, so this screen is removed
                // rather than kept on the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);
                break;
        }
    }

    public void delete() {
        // The file is deleted before leaving, so the screen closes only after the image at url has
        // been removed.
        ImageUtility.getInstance().deleteFile(url);
        getActivity().onBackPressed();
    }

    public void onBackPressed() {
        // Finishes the host activity with its shared-element transition and then sets a slide-left
        // animation for the exit.
        getActivity().supportFinishAfterTransition();
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }
}
