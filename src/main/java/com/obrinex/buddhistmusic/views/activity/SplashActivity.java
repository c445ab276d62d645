/*
 * Shows a full-screen splash with a background image and brand logo while a native ad loads, then
 * either flips from the logo to the ad card or goes straight to MainActivity. onCreate binds the
 * views, requests the ad with this activity as its listener, and posts a check on mHideHandler to
 * run two seconds later. onAdLoaded fills the ad card whenever the ad arrives, but the card only
 * comes into view if the ad is already loaded when that check runs. The skip button, skip itself
 * and onDestroy all share mHideHandler. Once the ad card has flipped in, leaving the splash
 * depends on a tap on the skip button.
 */
package com.obrinex.buddhistmusic.views.activity;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obrinex.buddhistmusic.R;
import com.obrinex.buddhistmusic.ShiningButton;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity implements AdListener {
    /**
     * Wait in milliseconds before the ad check runs: 2000 ms gives the ad two seconds to load
     * before the splash stops waiting for it.
     */
    private static final int UI_ANIMATION_DELAY = 2000;
    /**
     * A no-argument Handler uses the looper of the thread that creates it, here the main thread
     * during activity construction, so the delayed check runs on the UI thread.
     */
    private final Handler mHideHandler = new Handler();
    /**
     * The card holding the whole native ad; the flip-in animation targets it, and the ad is
     * registered on it for interaction.
     */
    private View mAdView;
    private ImageView mAdViewBackground;
    private ImageView mBrandView;
    private NativeAd nativeAd;
    private ImageView nativeAdIcon;
    private TextView nativeAdTitle;
    private MediaView nativeAdMedia;
    private TextView nativeAdBody;
    /**
     * Dark grey at alpha 60 of 255, about 24% opaque, used behind the ad card when the ad has no
     * cover image.
     */
    private static final int BACKGROUND_COLOR = Color.argb(60, 40, 40, 40);
    private LinearLayout adChoicesContainer;
    private ShiningButton shiningButton;
    ImageView backGround;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; requesting one after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        backGround = findViewById(R.id.back_ground);
        Glide.with(this).load(R.drawable.bg_2).into(backGround);

        //Ads
        mBrandView = findViewById(R.id.img_laucher);
        mAdView = findViewById(R.id.native_ad_card);
        // The ad card starts fully transparent, so before any flip only the brand logo is seen.
        mAdView.setAlpha(0);

        nativeAdIcon = findViewById(R.id.native_ad_icon);
        nativeAdTitle = findViewById(R.id.native_ad_title);
        nativeAdMedia = findViewById(R.id.native_ad_media);
        nativeAdBody = findViewById(R.id.native_ad_body);
        adChoicesContainer = findViewById(R.id.ad_choices_container);
        shiningButton = findViewById(R.id.native_ad_shining_cta);
        mAdViewBackground = findViewById(R.id.native_ad_card_background);

        //Request Ads
        nativeAd = new NativeAd(this, "YOUR_PLACEMENT_ID");
        List<String> testDevices = new ArrayList<>();
        testDevices.add("YOUR_TEST_DEVICE_HASH_1");
        testDevices.add("YOUR_TEST_DEVICE_HASH_2");
        testDevices.add("YOUR_TEST_DEVICE_HASH_3");
        testDevices.add("YOUR_TEST_DEVICE_HASH_4");
        testDevices.add("YOUR_TEST_DEVICE_HASH_5");
        testDevices.add("YOUR_TEST_DEVICE_HASH_6");
        // The device hashes are registered as test devices with the ads SDK before the load below
        // starts.
        AdSettings.addTestDevices(testDevices);
        // The listener is set before loadAd so that onAdLoaded or onError reaches this activity.
        nativeAd.setAdListener(this);
        nativeAd.loadAd();

        // Show the ad or move on after the delay
        mHideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showFlipAnimationOrSkip();
            }
        }, UI_ANIMATION_DELAY);

        //Skip Ads
        findViewById(R.id.skip_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip();
            }
        });
    }

    private void showFlipAnimationOrSkip() {
        // This runs once, two seconds after onCreate. An ad that has failed or is still loading at
        // that moment sends the user straight on, and nothing waits for an ad that loads later.
        if (nativeAd == null || !nativeAd.isAdLoaded()) {
            skip();
        } else {
            // The out animation is set on the brand logo and the in animation on the ad card. The
            // two are started back to back so they run together as one flip.
            AnimatorSet leftOutAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(this,
                    R.animator.card_flip_left_out);
            leftOutAnimatorSet.setTarget(mBrandView);

            AnimatorSet leftInAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(this,
                    R.animator.card_flip_left_in);
            leftInAnimatorSet.setTarget(mAdView);

            leftOutAnimatorSet.start();
            leftInAnimatorSet.start();
        }
    }

    private void skip() {
        // Drop the pending delayed callback so the main screen is opened only once
        mHideHandler.removeCallbacksAndMessages(null);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish removes the splash, so Back from MainActivity does not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        // A splash left before its delay opens no main screen
        mHideHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // This only logs; it does not call skip. After an error the splash still waits for the
        // delayed check or a skip tap, and the check then finds no loaded ad.
        Log.e("splash", "error: " + adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // This may run before or after the two-second check; the texts, icon, media and AdChoices
        // view are all filled in before the card is registered.
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());

        shiningButton.setText(nativeAd.getAdCallToAction());

        // The SDK fetches the icon from the ad's image and places it in the icon view.
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

        nativeAdMedia.setNativeAd(nativeAd);

        // If ad cover image = null set default background color
        if (nativeAd.getAdCoverImage() == null) {
            mAdViewBackground.setBackgroundColor(BACKGROUND_COLOR);
        }

        // The AdChoices view is created for this ad and added to its own container inside the
        // card.
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
        adChoicesContainer.addView(adChoicesView);

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(shiningButton);
        // The whole card is registered for the ad, but only the call-to-action button is passed as
        // clickable, so other parts of the card are not set up as ad clicks.
        nativeAd.registerViewForInteraction(mAdView, clickableViews);
    }

    /**
     * Clicks and impressions need no handling here; these two methods only fulfil AdListener.
     */
    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
