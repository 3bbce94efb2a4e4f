/*
 * Receives the donation SKU details for AclDonate and stores the inventory on it; a failed query
 * is reported as a failed setup.
 */
package com.ralmeza.acl3;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;

// The donation SKUs' details: keep them and, once the views exist, let the user pick an amount.
final class SkuQueryListener implements IabHelper.InventoryListener {
    private final AclDonate donate;

    SkuQueryListener(AclDonate donate) {
        this.donate = donate;
    }

    @Override
    public void onInventoryFinished(IabResult result, Inventory inventory) {
        if (result.isFailure()) {
            donate.onBillingSetupFailed();
            return;
        }

        donate.inventory = inventory;

        if (null != donate.amountBar && AclDonate.hasAllDonationSkus(inventory)) {
            donate.amountBar.setEnabled(true);
            donate.okButton.setEnabled(true);
            // Calling onProgressChanged by hand shows the price for the bar's current position at
            // once, without waiting for the user to move it.
            donate.onProgressChanged(donate.amountBar, donate.amountBar.getProgress(), false);
        }
    }
}
