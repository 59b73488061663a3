// Stand-in for the Google Play billing library (a store service, not rebuilt here): the stand-in answers unpaid.
// Purchases the store holds come only from holdPurchaseForTest; no payment can be made.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_ALREADY_OWNED = 7;

        private BillingResponseCode() {
        }
    }

    private static final List<Purchase> heldPurchases = new ArrayList<>();

    /** For tests only: makes the store hold this purchase, so queryPurchases returns it. */
    public static void holdPurchaseForTest(Purchase purchase) {
        heldPurchases.add(purchase);
    }

    /** For tests only: the store holds no purchase any more. */
    public static void clearPurchasesForTest() {
        heldPurchases.clear();
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Reports OK at once on the caller's thread without connecting, whereas the library
        // connects to Google Play and reports asynchronously.
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    /**
     * The skuType argument is ignored and every held purchase is returned, unlike the library,
     * which answers per type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(BillingResponseCode.OK, new ArrayList<>(heldPurchases));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        if (params.getSkusList() != null) {
            // Each requested SKU gets a details object carrying only its SKU; the library asks the
            // store, which can leave out unknown products.
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(sku));
            }
        }
        responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult billingResult = result(BillingResponseCode.BILLING_UNAVAILABLE);
        if (listener != null) {
            listener.onPurchasesUpdated(billingResult, null);
        }
        return billingResult;
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }
}
