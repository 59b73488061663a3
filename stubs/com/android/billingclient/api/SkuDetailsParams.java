// Stand-in for the Google Play billing library (a store service, not rebuilt here): the stand-in answers unpaid.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {

    private final List<String> skusList;

    private SkuDetailsParams(List<String> skusList) {
        this.skusList = skusList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    List<String> getSkusList() {
        return skusList;
    }

    public static final class Builder {

        private List<String> skusList;

        private Builder() {
        }

        public Builder setSkusList(List<String> skusList) {
            this.skusList = skusList;
            return this;
        }

        public Builder setType(String skuType) {
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(skusList);
        }
    }
}
