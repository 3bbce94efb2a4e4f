/*
 * Runs after a donation purchase is consumed: it parses the amount from the SKU, adds it to the
 * stored total through AclSettings and refreshes the total text if that view exists.
 */
package com.ralmeza.acl3;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;

// A consumed donation don_N counts N towards the total donated.
final class PurchaseConsumeListener implements IabHelper.ConsumeListener {
    private final AclDonate donate;

    PurchaseConsumeListener(AclDonate donate) {
        this.donate = donate;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        if (result.isFailure() || !purchase.getSku().matches("don_\\d+"))
            return;

        // substring(4) skips the "don_" prefix, so "don_3" adds 3.
        AclSettings.addDonation(donate, Integer.parseInt(purchase.getSku().substring(4)));

        if (null != donate.totalDonatedView)
            donate.totalDonatedView.setText(donate.buildDonatedText());
    }
}
