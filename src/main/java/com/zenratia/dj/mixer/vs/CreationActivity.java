/*
 * Lists the MP3 recordings found in a DjMixer folder of public external storage as a two-column
 * grid, and manages optional ads for the screen. onCreate binds the views and starts
 * loadCursordata. That task shows a blocking progress dialog and fills the static musicList on a
 * worker thread through getMusicList and getDuration. It then builds the adapter and toggles the
 * empty-state label on the UI thread. onResume runs the ad consent check each time the screen
 * comes back, and leaving the screen goes through onBackPressed to BackScreen.
 */
package com.zenratia.dj.mixer.vs;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.util.ArrayList;

public class CreationActivity extends AppCompatActivity {

    /**
     * Static fields shared by every instance of this activity; each onCreate and each completed
     * load overwrites them with the newest activity's views and adapter.
     */
    public static RecyclerView rv_list;
    public static CreationAdapter mAdapter;


    public static TextView txt_no;
    /**
     * Filled by getMusicList, which clears and refills this same list object on each load rather
     * than replacing it.
     */
    public static ArrayList<MusicData> musicList = new ArrayList<>();

    ImageView img_back;

    ProgressDialog pDialog;

    Animation push_animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup sits in one try block: if any step throws, the stack trace is printed and the
        // activity stays open with whatever was set up before the failure.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_creation);

            rv_list = findViewById(R.id.rv_list);
            txt_no = findViewById(R.id.txt_no);
            img_back = findViewById(R.id.img_back);


            push_animation = AnimationUtils.loadAnimation(CreationActivity.this, R.anim.viewpush);
            // The back icon plays the push animation and then takes the same path as the system
            // back key, so both go through onBackPressed.
            img_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    onBackPressed();

                }
            });

            // Starts the load on a background thread; its result is applied in onPostExecute on
            // the UI thread.
            new loadCursordata().execute();


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs getMusicList off the UI thread, because it opens each file with MediaPlayer, while a
     * dialog blocks the screen until it finishes.
     */
    class loadCursordata extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {

            pDialog = new ProgressDialog(CreationActivity.this);
            pDialog.setMessage("Wait for a second ...");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the dialog stays up until onPostExecute cancels it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return getMusicList();

        }

        @Override
        protected void onPostExecute(final Boolean success) {

            // getMusicList returns true on every path, so each completed load sets the adapter and
            // a two-column grid.
            if (success) {

                mAdapter = new CreationAdapter(CreationActivity.this, musicList);

                rv_list.setLayoutManager(new GridLayoutManager(CreationActivity.this, 2));
                rv_list.setItemAnimator(new DefaultItemAnimator());
                rv_list.setAdapter(mAdapter);
            }

            // Shows the empty-state label when no file qualified, for example when the folder is
            // absent or holds only non-MP3 files or files MediaPlayer could not open.
            if (musicList.size() == 0) {
                txt_no.setVisibility(View.VISIBLE);
            } else {
                txt_no.setVisibility(View.GONE);
            }
            pDialog.cancel();
        }
    }

    /**
     * Rebuilds musicList from the DjMixer folder and returns true whether or not anything was
     * found. An entry is kept only if its path contains .mp3 and MediaPlayer reports a positive
     * duration. musicId is the file's index in the raw directory listing, so ids can skip numbers:
     * with a listing of [a.wav, b.mp3], b.mp3 gets id 1.
     */
    public boolean getMusicList() {
        // Starts as an empty array so the loop is skipped when the path is not a directory;
        // listFiles can still return null, hence the null check below.
        File[] files = new File[0];
        if (musicList.size() > 0) {
            musicList.clear();
        }
        String path = Environment.getExternalStoragePublicDirectory("/DjMixer") + File.separator;
        File f = new File(path);
        if (f.isDirectory()) {
            files = f.listFiles();
        }

        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                String filePath = files[i].getAbsolutePath();

                Uri uri = Uri.parse(filePath);
                // Each listed file is probed for its duration here, before the name test below.
                long Duration = getDuration(uri);

                // A substring match, so a name such as song.mp3.bak also passes this test; such a
                // file is kept only if it has a positive duration.
                if (filePath.contains(".mp3")) {
                    MusicData musicData = new MusicData();
                    musicData.musicId = i;
                    musicData.musicName = files[i].getName();
                    musicData.musicPath = filePath;
                    musicData.musicuri = uri;
                    musicData.duration = Duration;
                    // getDuration gives 0 when MediaPlayer could not open the file; any value that
                    // is not positive drops the entry.
                    if (Duration > 0) {

                        musicList.add(musicData);
                        Log.v("Size", String.valueOf(musicData));
                    }

                }
            }

        }
        return true;

    }

    /**
     * Returns the length in milliseconds reported by MediaPlayer, or 0 when MediaPlayer.create
     * returns null for the uri. The player is released right after the read, so no player stays
     * open per file.
     */
    public long getDuration(Uri uri) {
        long duration = 0;
        MediaPlayer mp = MediaPlayer.create(CreationActivity.this, uri);
        if (mp != null) {
            duration = mp.getDuration();
            mp.release();
        }
        return duration;
    }

    // Ad settings
    RelativeLayout rel_native_ad;
    UnifiedNativeAd unified_native_ad;

    @Override
    protected void onResume() {
        super.onResume(); // Always call the superclass method first
        AdMobConsent();
    }

    // Ads consent: ads are always treated as removed, so the ad layout is hidden
    private void AdMobConsent() {
        boolean remove = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        remove = true;
        if (remove == false) {
            // When ads are not removed, an offline device only hides the layout. An EEA user
            // without stored consent goes through the consent flow. Every other case loads ads
            // only if GOOGLE_PLAY_STORE_USERS_ONLY is set.
            if (eu_consent_Class.isOnline(this)) {
                Boolean eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);
                if (eea_user) {
                    boolean onConsentset = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (onConsentset) {
                        boolean only_play_store_users = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                        if (only_play_store_users) {
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        eu_consent_Class.DoConsentProcess(this, this);
                    }
                } else {
                    boolean only_play_store_users = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                    if (only_play_store_users) {
                        LoadAd();
                    } else {
                        Hide_Ad_Layout();
                    }
                }
            } else {
                Hide_Ad_Layout();
            }
        } else {
            Hide_Ad_Layout();
        }
    }


    /**
     * Looks the layout up on each call rather than relying on the field, so it works even when
     * LoadAd never ran.
     */
    private void Hide_Ad_Layout() {
        rel_native_ad = findViewById(R.id.ad_layout);
        rel_native_ad.setVisibility(View.GONE);
    }

    AdRequest interstitial_adRequest;
    InterstitialAd admob_interstitial;

    // Loads the native and interstitial ads
    private void LoadAd() {
        try {


            // The npa=1 extra asks AdMob for non-personalised ads; it is attached only when
            // SHOW_NON_PERSONALIZE_ADS is set.
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            Boolean non_personalize_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            if (non_personalize_ads) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }


            rel_native_ad = findViewById(R.id.ad_layout);
            rel_native_ad.setVisibility(View.VISIBLE);

            //---- Show Native Ads
            LoadUnifiedNativeAd();


            //--Create Interstitial Ads
            admob_interstitial = new InterstitialAd(this);

            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            // Closing the interstitial finishes the screen through BackScreen, so after a shown ad
            // the exit happens here rather than in onBackPressed.
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    BackScreen();
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void LoadUnifiedNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(this, eu_consent_Helper.ad_mob_native_ad_id);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Each loaded ad is inflated into a fresh UnifiedNativeAdView and replaces
                // whatever native_ad_layout held, so repeated loads do not stack ads.
                FrameLayout frameLayout = findViewById(R.id.native_ad_layout);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.native_ad_unified, null);
                PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);

            }

        });
        // Native video ads start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Unified Native:", "Failed to load native ad!");
            }
        }).build();

        // Builds its own request with the same non-personalised rule as LoadAd.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        Boolean non_personalize_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        if (non_personalize_ads) {
            native_ad_request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            native_ad_request = new AdRequest.Builder().build();
        }

        adLoader.loadAd(native_ad_request);

    }

    AdRequest native_ad_request;


    /**
     * Keeps the ad in unified_native_ad so onPause and onDestroy can destroy it, then registers
     * each asset view with the ad view and fills it. Optional assets are first shown or hidden by
     * null checks. The fixed visibilities near the end override those checks: body, rating and
     * advertiser end up visible, while price and store end up gone.
     */
    private void PopulateUnifiedNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        this.unified_native_ad = unifiedNativeAd;
        VideoController.VideoLifecycleCallbacks videoLifecycleCallbacks = new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        };

        unifiedNativeAd.getVideoController().setVideoLifecycleCallbacks(videoLifecycleCallbacks);

        View iconView = adView.findViewById(R.id.ad_app_icon);
        View headlineView = adView.findViewById(R.id.ad_headline);
        View bodyView = adView.findViewById(R.id.ad_body);
        View starRatingView = adView.findViewById(R.id.ad_stars);
        View priceView = adView.findViewById(R.id.ad_price);
        View storeView = adView.findViewById(R.id.ad_store);
        View advetiserView = adView.findViewById(R.id.ad_advertiser);
        View callToActionView = adView.findViewById(R.id.ad_call_to_action);

        adView.setIconView(iconView);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setStarRatingView(starRatingView);
        adView.setPriceView(priceView);
        adView.setStoreView(storeView);
        adView.setAdvertiserView(advetiserView);
        adView.setCallToActionView(callToActionView);
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        ((TextView) headlineView).setText(unifiedNativeAd.getHeadline());

        ((TextView) bodyView).setText(unifiedNativeAd.getBody());

        ((Button) callToActionView).setText(unifiedNativeAd.getCallToAction());

        // The icon uses GONE so its space collapses, while price, store, rating and advertiser use
        // INVISIBLE and keep their layout slots.
        if (unifiedNativeAd.getIcon() == null) {
            iconView.setVisibility(View.GONE);
        } else {
            ((ImageView) iconView).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());

            iconView.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getPrice() == null) {
            priceView.setVisibility(View.INVISIBLE);
        } else {
            priceView.setVisibility(View.VISIBLE);
            ((TextView) priceView).setText(unifiedNativeAd.getPrice());
        }

        if (unifiedNativeAd.getStore() == null) {
            storeView.setVisibility(View.INVISIBLE);
        } else {
            storeView.setVisibility(View.VISIBLE);
            ((TextView) storeView).setText(unifiedNativeAd.getStore());
        }

        if (unifiedNativeAd.getStarRating() == null) {
            starRatingView.setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) starRatingView)
                    .setRating(unifiedNativeAd.getStarRating().floatValue());
            starRatingView.setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getAdvertiser() == null) {
            advetiserView.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) advetiserView).setText(unifiedNativeAd.getAdvertiser());
            advetiserView.setVisibility(View.VISIBLE);
        }
        // Final visibilities for these five views, applied after the null checks above.
        bodyView.setVisibility(View.VISIBLE);
        starRatingView.setVisibility(View.VISIBLE);
        advetiserView.setVisibility(View.VISIBLE);
        storeView.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);


        // setNativeAd comes last, after every asset view is registered and filled.
        adView.setNativeAd(unifiedNativeAd);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the native ad if one was loaded.
        if (unified_native_ad != null) {
            Log.e("Destroy :", "Native Ad destroyed...");
            unified_native_ad.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Each pause destroys the current native ad; onResume runs the consent check again, and a
        // new ad is requested only on the LoadAd path.
        if (unified_native_ad != null) {
            Log.e("Pause :", "Native Ad paused...");
            unified_native_ad.destroy();
        }

    }

    @Override
    public void onBackPressed() {
        // Same forced REMOVE_ADS override as in AdMobConsent, so back press goes straight to
        // BackScreen.
        boolean remove = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        remove = true;
        if (remove == false) {
            ShowInterstitialAd(); // Show the interstitial ad on back press
        } else {
            BackScreen();
        }
    }

    /**
     * Closes the screen directly when the interstitial was never created or has not finished
     * loading, so back always leaves the screen; after a shown ad, onAdClosed does the closing.
     */
    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * finish followed by overridePendingTransition(0, 0) removes the exit animation.
     */
    private void BackScreen() {
        finish();
        overridePendingTransition(0, 0);
    }


}
