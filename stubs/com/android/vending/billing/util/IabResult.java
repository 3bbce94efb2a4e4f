// Stand-in for the store's in-app billing, which can't be reached here: a plain local store
// that lets the donate screen run. Only a test's own calls list SKUs, own purchases or let them pay.
package com.android.vending.billing.util;

public class IabResult {
    private final boolean success;
    private final String message;

    IabResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }

    public String getMessage() {
        return message;
    }
}
