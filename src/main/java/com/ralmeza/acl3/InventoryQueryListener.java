/*
 * Handles the owned-purchases query for AclDonate: a failed query is reported as a failed setup,
 * otherwise each owned don_1 to don_5 purchase is consumed asynchronously, with
 * PurchaseConsumeListener adding its amount. The SKU details query starts right after the consumes
 * are issued, without waiting for them.
 */
package com.ralmeza.acl3;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;

// Past donations: consume each one still owned, so it is counted, then ask for the SKUs.
final class InventoryQueryListener implements IabHelper.InventoryListener {
    private final AclDonate donate;

    InventoryQueryListener(AclDonate donate) {
        this.donate = donate;
    }

    @Override
    public void onInventoryFinished(IabResult result, Inventory inventory) {
        if (result.isFailure()) {
            donate.onBillingSetupFailed();
            return;
        }

        for (int amount = 1; amount <= 5; amount++) {
            final Purchase purchase = inventory.getPurchase("don_" + amount);

            // iabHelper can be null once setup has failed or the activity is destroyed.
            if (null != purchase && null != donate.iabHelper)
                donate.iabHelper.consumeAsync(purchase, new PurchaseConsumeListener(donate));
        }
        donate.queryDonationSkus();
    }
}
