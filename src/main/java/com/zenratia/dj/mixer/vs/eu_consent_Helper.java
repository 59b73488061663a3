/*
 * Holds app-wide public static strings that any code can read or reassign: ad network and billing
 * identifiers that start empty, the Roboto font asset path, the SKU of the ad-removal product and
 * two fixed notification texts. No method here sets or checks them.
 */
package com.zenratia.dj.mixer.vs;

public class eu_consent_Helper {
    // set at start from native-lib (FireBaseInitializeApp)
    public static String admob_pub_id = "";
    public static String admob_app_id = "";
    public static String admob_banner_ad_unit = "";
    public static String admob_interstial_ad_id = "";
    public static String ad_mob_native_ad_id = "";
    public static String MERCHANT_ID = "";
    public static String Inapp_PublicKey = "";
    public static String firebase_key = "";
    public static String fb_native_banner_id = "";
    public static String fb_native_id = "";
    public static String fb_interstitial_id = "";

    public static String roboto_font_path = "fonts/Roboto-Regular.ttf";

    // the in-app product that removes the ads
    public static String remove_ads_sku = "remove_ads";

    public static String firebase_morning_message = "Good morning! Start the day with a fresh mix.";
    public static String firebase_evening_message = "Evening session: your decks are waiting.";
}
