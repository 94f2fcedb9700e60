/*
 * Acts as the home screen inside MainActivity: it hides the host's toolbar and banner, shows its
 * own banner, and maps three buttons to capture actions. Each button passes an action constant to
 * MainActivity.checkPermission. That method then opens the camera or gallery once storage access
 * is granted. getActivity is cast to MainActivity, so the fragment only works when that activity
 * hosts it.
 */
package com.BeldeRa.PhotoBlend.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BeldeRa.PhotoBlend.R;
import com.BeldeRa.PhotoBlend.baseclass.BaseActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class HomeFrag extends Fragment {

    @BindView(R.id.adView)
    AdView adView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ((MainActivity)getActivity()).showAdView(false);
        ((MainActivity)getActivity()).getSupportActionBar().hide();

        View view = inflater.inflate(R.layout.frag_home, container, false);
        ButterKnife.bind(this, view);

        // ButterKnife has already filled adView from the same id, so this lookup assigns the same
        // view again.
        adView = (AdView)view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE")
                .build();
        adView.loadAd(adRequest);

        // Visibility is decided from connectivity when the view is created and is not updated
        // later.
        showAdView();
        return view;
    }

    public void showAdView() {
        // With no connection the banner is set to GONE, so it takes no space in the layout.
        if (((BaseActivity)getActivity()).checkInternet()) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.btnCamera, R.id.btnGallery, R.id.btnFolder})
    void onClick(View v) {
        // Each button id maps to one MainActivity action constant. That constant is what
        // onRequestPermissionsResult resumes if permission has to be granted first.
        switch (v.getId()) {
            case R.id.btnCamera:
                ((MainActivity) getActivity()).checkPermission(MainActivity.ACTION_CAMERA);
                break;
            case R.id.btnGallery:
                ((MainActivity) getActivity()).checkPermission(MainActivity.ACTION_GALLERY);
                break;
            case R.id.btnFolder:
                ((MainActivity) getActivity()).checkPermission(MainActivity.ACTION_FOLDER);
                break;
        }
    }
}
