package com.zenratia.dj.mixer.vs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void appStartsWithIdsFromNativeLibAndShowsMainScreenWithoutAds() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof FireBaseInitializeApp);
        assertEquals("pub-0000000000000000", eu_consent_Helper.admob_pub_id);
        assertEquals("ca-app-pub-0000000000000000/0000000003", eu_consent_Helper.ad_mob_native_ad_id);
        assertEquals("firebase-key-placeholder", eu_consent_Helper.firebase_key);
        assertEquals("fb-native-banner-placeholder", eu_consent_Helper.fb_native_banner_id);
        assertEquals("fb-interstitial-placeholder", eu_consent_Helper.fb_interstitial_id);

        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_start).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ad_layout).getVisibility());
    }
}
