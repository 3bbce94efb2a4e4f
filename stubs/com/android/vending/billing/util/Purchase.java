// Stand-in for the store's in-app billing, which can't be reached here: a plain local store
// that lets the donate screen run. Only a test's own calls list SKUs, own purchases or let them pay.
package com.android.vending.billing.util;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
