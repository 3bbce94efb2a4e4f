/*
 * Base activity that starts in-app billing setup in onCreate and routes the helper's setup and
 * purchase callbacks to four abstract hooks for subclasses. A failed setup disposes and nulls
 * iabHelper, which launchPurchase and onDestroy both check, so later purchase requests do nothing
 * and the helper is not disposed twice.
 */
package com.ralmeza.acl3;

import android.app.Activity;
import android.os.Bundle;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;

public abstract class BillingActivity extends Activity implements IabHelper.SetupListener, IabHelper.PurchaseListener {
    protected IabHelper iabHelper;

    protected abstract void onBillingReady();

    protected abstract void onBillingSetupFailed();

    protected abstract void onPurchaseSucceeded(IabResult purchaseResult, Purchase purchase);

    protected abstract void onPurchaseFailed(IabResult purchaseResult);

    protected void launchPurchase(String sku) {
        if (null != iabHelper) {
            iabHelper.launchPurchaseFlow(sku, this);
        }
    }

    @Override
    public void onSetupFinished(IabResult result) {
        if (result.isSuccess()) {
            onBillingReady();
        } else {
            // Disposed before the hook runs, so onBillingSetupFailed already sees iabHelper as
            // null.
            iabHelper.dispose();
            iabHelper = null;
            onBillingSetupFailed();
        }
    }

    @Override
    public void onPurchaseFinished(IabResult result, Purchase purchase) {
        if (result.isSuccess()) {
            onPurchaseSucceeded(result, purchase);
        } else {
            onPurchaseFailed(result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        iabHelper = new IabHelper();
        iabHelper.startSetup(this);
    }

    @Override
    protected void onDestroy() {
        // Null after a failed setup, which has already disposed it.
        if (null != iabHelper) {
            iabHelper.dispose();
            iabHelper = null;
        }
        super.onDestroy();
    }
}
