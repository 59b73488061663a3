// Stand-in for the Google Play billing library (a store service, not rebuilt here): the stand-in answers unpaid.
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
