// Stand-in for the Google Play billing library (a store service, not rebuilt here): the stand-in answers unpaid.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    private final String sku;
    private final int purchaseState;

    /** Reads "productId" and "purchaseState" from the JSON; a malformed JSON throws IllegalArgumentException. */
    public Purchase(String json, String signature) {
        // The signature is ignored and bad JSON gives an unchecked exception, whereas the library
        // keeps the signature and its constructor throws JSONException.
        try {
            JSONObject object = new JSONObject(json);
            sku = object.optString("productId", null);
            purchaseState = object.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad purchase JSON: " + json, e);
        }
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public static class PurchasesResult {

        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }
    }
}
