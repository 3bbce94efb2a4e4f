// Stand-in for the store's in-app billing, which can't be reached here: a plain local store
// that lets the donate screen run. Only a test's own calls list SKUs, own purchases or let them pay.
package com.android.vending.billing.util;

public class SkuDetails {
    private final String price;
    private final String priceCurrencyCode;

    SkuDetails(String price, String priceCurrencyCode) {
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
