/*
 * Only the product id, unlike Play Billing's, which also gives title and type.
 */
package com.android.billingclient.api;

/** Stand-in for Play Billing's product details. */
public class ProductDetails {
    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId=" + productId + "}";
    }
}
