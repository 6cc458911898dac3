/*
 * Shows the full-screen house ad from AdsManager's config. The image is loaded into imgBanner
 * through the shared ImageLoader, and a tap hands the config link to whatever app handles
 * ACTION_VIEW.
 */
package com.belvevik.minecraft;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zombieer.minecraft.R;

/**
 * The house full-screen ad: the config's image_full, and a tap opens its link.
 */
public class AdsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_full);
        final AdsManager adsManager = AdsManager.getInstance(this);
        ImageView imgBanner = findViewById(R.id.imgBanner);
        ImageLoader.getInstance().displayImage(adsManager.getFullImageId(), imgBanner, MyApplication.defaultImageOptions());
        // The link is read on each tap, not at creation, and this screen stays open underneath the
        // app that opens it.
        imgBanner.setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adsManager.getLink()))));
    }
}
