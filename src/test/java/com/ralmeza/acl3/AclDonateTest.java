/*
 * Robolectric tests of the donation screen against IabHelper's in-memory store. Tests list the
 * don_1 to don_5 SKUs, choose whether purchases pay or setup fails, open the screen, pick an
 * amount on the bar and press OK. They then check the controls' enabled state, the price text, the
 * toasts and the donated total.
 */
package com.ralmeza.acl3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AclDonateTest {
    private AclDonate donate;

    @Before
    public void emptyStore() {
        // The store is static, so it is emptied before each test to keep listings and purchases
        // from leaking between tests.
        IabHelper.resetStore();
    }

    private static void listDonations() {
        for (int amount = 1; amount <= 5; amount++) {
            IabHelper.listSku("don_" + amount, amount + ".00", "USD");
        }
    }

    private AclDonate open() {
        return donate = Robolectric.buildActivity(AclDonate.class, new Intent("com.ralmeza.acl3.DONATE")).setup().get();
    }

    private SeekBar bar() {
        return (SeekBar) donate.findViewById(R.id.donationAmountBar);
    }

    private String text(int id) {
        return ((TextView) donate.findViewById(id)).getText().toString();
    }

    private void donate(int amount) {
        // Progress N picks the SKU don_N, as the price text for progress 2 shows; 0 picks none.
        bar().setProgress(amount);
        donate.findViewById(R.id.donateOkButton).performClick();
    }

    @Test
    public void listedSkusEnableTheAmountAndShowItsPrice() {
        open();
        assertFalse(bar().isEnabled());
        assertFalse(donate.findViewById(R.id.donateOkButton).isEnabled());

        // Opening again queries the SKUs that are now listed.
        listDonations();
        open();
        assertTrue(bar().isEnabled());
        assertTrue(donate.findViewById(R.id.donateOkButton).isEnabled());
        assertEquals(5, bar().getMax());
        bar().setProgress(2);
        assertEquals("USD 2.00", text(R.id.donationAmountDisplay));
    }

    @Test
    public void paidDonationsAreCounted() {
        listDonations();
        IabHelper.letPurchasesPay();
        open();
        donate(3);
        assertEquals(donate.getText(R.string.acl_thank_you), ShadowToast.getTextOfLatestToast());
        // Each paid donation is consumed and added to the total: 3, then 3 + 2 = 5.
        assertEquals(donate.getText(R.string.acl_total_donated) + " USD $3", text(R.id.totalDonatedAmountDisplay));
        donate(2);
        assertEquals(donate.getText(R.string.acl_total_donated) + " USD $5", text(R.id.totalDonatedAmountDisplay));
    }

    @Test
    public void unpaidDonationFailsAndCountsNothing() {
        listDonations();
        open();
        donate(1);
        assertEquals("Donation failed: Payment declined", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AclSettings.getDonatedAmount(donate));
        // With nothing donated, the total text stays empty rather than showing zero.
        assertEquals("", text(R.id.totalDonatedAmountDisplay));
    }

    @Test
    public void okAtZeroCloses() {
        listDonations();
        open();
        donate(0);
        assertTrue(donate.isFinishing());
    }

    @Test
    public void failedSetupDisablesDonations() {
        listDonations();
        // Setup fails although the SKUs are listed, so both controls stay disabled.
        IabHelper.failSetup();
        open();
        assertFalse(bar().isEnabled());
        assertFalse(donate.findViewById(R.id.donateOkButton).isEnabled());
        assertEquals(donate.getText(R.string.acl_donation_setup_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void donationStillOwnedIsCountedOnOpening() {
        // An owned but unconsumed don_4 is found by the inventory query on opening, consumed and
        // counted as 4.
        IabHelper.givePurchase("don_4");
        open();
        assertEquals(donate.getText(R.string.acl_total_donated) + " USD $4", text(R.id.totalDonatedAmountDisplay));
    }
}
