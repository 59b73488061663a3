/*
 * Sets up the app process when it starts: multidex loading first, then the ad SDKs and the
 * FastSave store, then a flag for whether the Play Store installed the app. It then splits two
 * strings from native methods into the static fields of eu_consent_Helper. The instance stored in
 * onCreate is what getInstance returns later.
 */
package com.zenratia.dj.mixer.vs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FireBaseInitializeApp extends MultiDexApplication{
    private static FireBaseInitializeApp fire_base_app;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until onCreate runs, getInstance returns null.
        fire_base_app = this;
        AudienceNetworkAds.initialize(this.getApplicationContext());
        AudienceNetworkAds.isInAdsProcess(this.getApplicationContext());
        MobileAds.initialize(this.getApplicationContext(), getApplicationContext().getString(R.string.admob_app_id));
        // FastSave must be initialized here, before getInstance().saveBoolean on the next lines.
        FastSave.init(this.getApplicationContext());
        boolean is_google_play_signed = verifyInstallerId(this.getApplicationContext());
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", is_google_play_signed);
        // ad and billing ids come from the native library as "::"-separated lists
        String mixture = StringAdmobCode();
        // The split needs at least eight parts; with fewer, indexing my_codes throws and onCreate
        // fails.
        String[] my_codes = mixture.split("::");
        eu_consent_Helper.admob_pub_id = my_codes[0];
        eu_consent_Helper.admob_app_id = my_codes[1];
        eu_consent_Helper.admob_banner_ad_unit = my_codes[2];
        eu_consent_Helper.admob_interstial_ad_id = my_codes[3];
        eu_consent_Helper.ad_mob_native_ad_id = my_codes[4];
        eu_consent_Helper.MERCHANT_ID = my_codes[5];
        eu_consent_Helper.Inapp_PublicKey = my_codes[6];
        eu_consent_Helper.firebase_key = my_codes[7];
        String fb_ids_mixture = StringFBCode();
        // Needs at least three parts, read as indexes 0 to 2.
        String[] fb_codes = fb_ids_mixture.split("::");
        eu_consent_Helper.fb_native_banner_id = fb_codes[0];
        eu_consent_Helper.fb_native_id = fb_codes[1];
        eu_consent_Helper.fb_interstitial_id = fb_codes[2];
    }


    public native String StringAdmobCode();
    public native String StringFBCode();

    static {
        // Runs when the class is initialized, so the library is loaded before onCreate calls the
        // native methods.
        System.loadLibrary("native-lib");
    }

    /**
     * Returns true only when the recorded installer is one of the two listed packages; with no
     * recorded installer it returns false.
     */
    public static boolean verifyInstallerId(@NonNull Context context) {
        // A list with valid installers package name
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        // The package name of the app that has installed your app
        final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        // true if your app has been downloaded from Play Store
        return installer != null && validInstallers.contains(installer);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the secondary dex files are installed before
        // onCreate touches their classes.
        MultiDex.install(this);
    }

    public static synchronized FireBaseInitializeApp getInstance() {
        return fire_base_app;
    }
}
