package com.android.billingclient.api;

/** Stand-in for Play Billing's owned purchases query. */
public class QueryPurchasesParams {
    private QueryPurchasesParams() {}

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setProductType(String productType) {
            // The type is dropped, whereas Play Billing's build requires it.
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}
