// Stand-in for the Google Play billing library (a store service, not rebuilt here): the stand-in answers unpaid.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
