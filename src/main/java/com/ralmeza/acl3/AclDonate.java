/*
 * Donation screen built on BillingActivity. Once billing is ready it queries owned purchases, and
 * a seek bar picks a product id of the form don_N whose price comes from the cached inventory. OK
 * launches that purchase, or cycles through four test ids on a debuggable build, and a successful
 * purchase is consumed. Setup failure drops the inventory and disables the controls.
 */
package com.ralmeza.acl3;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;

import java.util.Arrays;

public final class AclDonate extends BillingActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private static final String logTag = AclDonate.class.getSimpleName();

    TextView totalDonatedView;

    SeekBar amountBar;
    private TextView amountDisplay;
    Button okButton = null;

    /**
     * Index of the next test purchase id, cycling from 0 to 3.
     */
    private int testPurchaseState = 0;

    /**
     * Cached billing data, null at start and after setup fails; price lookups are skipped while it
     * is null.
     */
    Inventory inventory = null;

    private static boolean isDebuggable(Context ctx)
    {
        return 0 != (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }

    static boolean hasAllDonationSkus(Inventory inventory) {
        // True only when details for all five donation products, don_1 to don_5, are present.
        return null != inventory
                && inventory.hasDetails("don_1")
                && inventory.hasDetails("don_2")
                && inventory.hasDetails("don_3")
                && inventory.hasDetails("don_4")
                && inventory.hasDetails("don_5");
    }

    final CharSequence buildDonatedText() {
        int donationAmount = AclSettings.getDonatedAmount(this);

        // A zero total yields empty text, while a total of 7 gives the total label followed by USD
        // $7.
        if (donationAmount != 0)
            return getText(R.string.acl_total_donated) + " USD $" + donationAmount;
        else
            return "";
    }

    private void performDonation() {
        // A zero amount closes the screen without buying.
        if (amountBar.getProgress() == 0) {
            finish();
        } else {
            // Debuggable builds ignore the chosen amount and buy a test id instead.
            if (isDebuggable(this)) {
                // Cycle through the test purchase responses.
                switch (testPurchaseState) {
                    case 0:
                        launchPurchase("android.test.purchased");
                        break;
                    case 1:
                        launchPurchase("android.test.cancelled");
                        break;
                    case 2:
                        launchPurchase("android.test.refunded");
                        break;
                    case 3:
                        launchPurchase("android.test.item_unavailable");
                        break;
                }

                // Advances the cycle: after state 3 the increment gives 4, and 4 % 4 wraps back to
                // 0.
                testPurchaseState = ++testPurchaseState % 4;
            } else {
                // The bar position is the product suffix, so position 3 buys don_3.
                launchPurchase("don_" + amountBar.getProgress());
            }
        }
    }

    @Override
    protected void onBillingReady() {
        queryInventory();
    }

    // A donation failed to complete.
    @Override
    protected void onPurchaseFailed(IabResult purchaseResult) {
        Toast.makeText(this, getText(R.string.acl_donation_failed) + purchaseResult.getMessage(), Toast.LENGTH_SHORT).show();
    }

    // A donation was successfully made.
    @Override
    protected void onPurchaseSucceeded(IabResult purchaseResult, Purchase purchase) {
        // Consuming the purchase and thanking the user both need the helper; without it nothing
        // happens.
        if (null != iabHelper) {
            iabHelper.consumeAsync(purchase, new PurchaseConsumeListener(this));
            Toast.makeText(this, R.string.acl_thank_you, Toast.LENGTH_SHORT).show();
        }
    }

    // Something went wrong with the donation system.
    @Override
    protected void onBillingSetupFailed() {
        inventory = null;

        if (null != amountBar)
            amountBar.setEnabled(false);

        if (null != okButton)
            okButton.setEnabled(false);

        Toast.makeText(this, R.string.acl_donation_setup_failed, Toast.LENGTH_SHORT).show();
    }

    // Query information for all donations SKUs - prices, encoded product data, etc.
    protected void queryDonationSkus() {
        if (null != iabHelper) {
            // Requests details for the five donation products, with results going to
            // SkuQueryListener.
            iabHelper.queryInventoryAsync(
                    false,
                    true,
                    Arrays.asList("don_1", "don_2", "don_3", "don_4", "don_5"),
                    new SkuQueryListener(this)
            );
        }
    }

    // Get information from past donations.
    protected void queryInventory() {
        if (null != iabHelper) {
            // Requests the owned purchases with no extra product list, with results going to
            // InventoryQueryListener.
            iabHelper.queryInventoryAsync(true, false, null, new InventoryQueryListener(this));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            performDonation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This check runs before super.onCreate, and finish does not return, so the setup below
        // still runs.
        if (!"com.ralmeza.acl3.DONATE".equals(getIntent().getAction())) {
            finish();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.acl_donate);

        totalDonatedView = (TextView)findViewById(R.id.totalDonatedAmountDisplay);

        amountBar = (SeekBar)findViewById(R.id.donationAmountBar);
        amountBar.setOnSeekBarChangeListener(this);

        amountDisplay = (TextView)findViewById(R.id.donationAmountDisplay);

        okButton = (Button)findViewById(R.id.donateOkButton);
        okButton.setOnClickListener(this);

        // The controls start disabled and are enabled here only if the inventory already holds
        // every donation product; a null inventory leaves them off.
        amountBar.setEnabled(false);
        okButton.setEnabled(false);

        if (hasAllDonationSkus(inventory)) {
            okButton.setEnabled(true);
            amountBar.setEnabled(true);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == amountBar) {
            String priceString = null;
            // Builds the id for the bar position, so 2 gives don_2, and shows the currency code, a
            // space and the price when the inventory has them.
            final String productId = "don_" + progress;

            if (null != inventory) {
                SkuDetails details = inventory.getSkuDetails(productId);

                if (null != details)
                    priceString = details.getPriceCurrencyCode() + " " + details.getPrice();
            }

            if (null == priceString) {
                // Without a price, position 0 shows 0 and any other position shows nothing.
                priceString = (0 == progress ? "0" : "");
            }

            amountDisplay.setText(priceString);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        totalDonatedView.setText(buildDonatedText());
        // The explicit call refreshes the amount text even when the bar was already at 0 and no
        // change event fires.
        amountBar.setProgress(0);
        onProgressChanged(amountBar, 0, false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
