/*
 * Static helpers for consent and ads, shared by the app's activities. gdprchecker runs the consent
 * check with the privacy URL and publisher id. The banner methods then read
 * GDPRChecker.getRequest() to decide whether the request is non-personalized.
 * initAdmobInterstitial builds and loads the one shared interstitial, and its listener reloads it
 * after each close. showAdmobInterstitial shows that interstitial when it has loaded and otherwise
 * falls back to a StartApp ad.
 */
package branovan.app.movefilesfromphonetosdcard.filestosdcard;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ixidev.gdpr.GDPRChecker;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class GlobalGDPR {
    public static String privacy_policy_url = "https://www.google.com/policies/privacy/";
    public static String publisherID = "pub-0000000000000000";
    /**
     * Picks the interstitial's request in initAdmobInterstitial: true sends a plain request, false
     * (a boolean field's default) adds npa=1. The banner methods ignore it and go by
     * GDPRChecker.getRequest().
     */
    public static boolean personalization_ad;
    /**
     * There is only one interstitial. Each initAdmobInterstitial call replaces it.
     */
    private static InterstitialAd mInterstitialAd;


    public static void setRtlIfSupported(Activity activity) {
        // parseBoolean gives true only for the text "true" in any letter case, so any other isRTL
        // value leaves the direction as it is.
        if (Boolean.parseBoolean(activity.getString(R.string.isRTL))) {
            // setLayoutDirection exists from API 17, so older devices keep the default direction.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        }
    }


    public static void gdprchecker(Activity activity) {
        GDPRChecker gdpr = new GDPRChecker();
        gdpr.withContext(activity)
                .withPrivacyUrl(privacy_policy_url)
                .withPublisherIds(publisherID)
                .check();
    }

    public static void ShowBannerAds(Context context, LinearLayout layout)
    {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(context.getResources().getString(R.string.admob_banner));

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        // The npa=1 extra is added only when the consent result is NON_PERSONALIZED; any other
        // result sends a plain request.
        if (GDPRChecker.Request.NON_PERSONALIZED==GDPRChecker.getRequest()){
            // Request for Ads that does not use any personal identifiable information
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        // Start loading banner ad in the background.
        adView.loadAd(adRequestBuilder.build());

        // The AdView is added before its ad has loaded; loading goes on in the background.
        layout.addView(adView);
    }

    public static void ShowBigBannerAds(Context context, LinearLayout layout)
    {
        AdView adView = new AdView(context);
        // Same ad unit and consent handling as ShowBannerAds; only the size differs, a 300x250
        // medium rectangle.
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(context.getResources().getString(R.string.admob_banner));

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        if (GDPRChecker.Request.NON_PERSONALIZED==GDPRChecker.getRequest()){
            // Request for Ads that does not use any personal identifiable information
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        // Start loading banner ad in the background.
        adView.loadAd(adRequestBuilder.build());

        layout.addView(adView);
    }

    public static void initAdmobInterstitial(Activity activity)
    {
        // Each call makes a new InterstitialAd for the given activity and drops the earlier one,
        // so showAdmobInterstitial uses whatever the latest call loaded.
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(activity.getResources().getString(R.string.admob_interstitial));
        AdRequest adRequest;
        if (personalization_ad){
            // Request for Ads that uses personal identifiable information
            adRequest = new AdRequest.Builder().build();
        }else
        {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            // The request and its consent choice are built once here and captured by the listener,
            // so every reload after a close reuses them.
            adRequest =  new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        if (mInterstitialAd !=null)
        {
            mInterstitialAd.loadAd(adRequest);
        }

        mInterstitialAd.setAdListener(new AdListener() {
            /**
             * Loads a new interstitial ad once the shown one is closed.
             */
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (mInterstitialAd !=null)
                {
                    mInterstitialAd.loadAd(adRequest);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                // Nothing is shown here: showAdmobInterstitial falls back to StartApp when the
                // user's next action finds no interstitial loaded.
            }
        });
    }

    public static void showAdmobInterstitial(Activity activity)
    {
        // Before any initAdmobInterstitial call, or while the current ad is still loading or has
        // failed, StartApp shows an ad instead.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }else
        {
            StartAppAd.showAd(activity);
        }
    }

}
