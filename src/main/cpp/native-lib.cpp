// The ad, billing and Firebase ids that FireBaseInitializeApp reads, as "::"-separated lists.
// Ads and billing are stand-ins here, so these are placeholder values.
#include <jni.h>

extern "C" JNIEXPORT jstring JNICALL
Java_com_zenratia_dj_mixer_vs_FireBaseInitializeApp_StringAdmobCode(JNIEnv *env, jobject) {
    return env->NewStringUTF(
            "pub-0000000000000000"                         // admob_pub_id
            "::ca-app-pub-0000000000000000~0000000000"     // admob_app_id
            "::ca-app-pub-0000000000000000/0000000001"     // admob_banner_ad_unit
            "::ca-app-pub-0000000000000000/0000000002"     // admob_interstial_ad_id
            "::ca-app-pub-0000000000000000/0000000003"     // ad_mob_native_ad_id
            "::00000000000000000000"                       // MERCHANT_ID
            "::in-app-public-key-placeholder"              // Inapp_PublicKey
            "::firebase-key-placeholder");                 // firebase_key
}

extern "C" JNIEXPORT jstring JNICALL
Java_com_zenratia_dj_mixer_vs_FireBaseInitializeApp_StringFBCode(JNIEnv *env, jobject) {
    return env->NewStringUTF(
            "fb-native-banner-placeholder"                 // fb_native_banner_id
            "::fb-native-placeholder"                      // fb_native_id
            "::fb-interstitial-placeholder");              // fb_interstitial_id
}
