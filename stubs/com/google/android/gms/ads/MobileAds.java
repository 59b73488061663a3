// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
