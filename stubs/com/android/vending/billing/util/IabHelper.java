// Stand-in for the store's in-app billing, which can't be reached here: a plain local store
// that lets the donate screen run. Only a test's own calls list SKUs, own purchases or let them pay.
package com.android.vending.billing.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps listed SKUs, owned purchases and the setup and payment switches in static fields shared by
 * every instance, and calls each listener before the method returns, unlike the real helper, which
 * talks to the Google Play billing service and delivers inventory and consume results later from a
 * background thread.
 */
public class IabHelper {
    public interface SetupListener {
        void onSetupFinished(IabResult result);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface InventoryListener {
        void onInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface ConsumeListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private static final Map<String, SkuDetails> listedSkus = new HashMap<String, SkuDetails>();
    private static final Map<String, Purchase> ownedPurchases = new HashMap<String, Purchase>();
    private static boolean setupFails;
    private static boolean purchasesPay;

    public static void resetStore() {
        listedSkus.clear();
        ownedPurchases.clear();
        setupFails = false;
        purchasesPay = false;
    }

    public static void failSetup() {
        setupFails = true;
    }

    public static void letPurchasesPay() {
        purchasesPay = true;
    }

    public static void listSku(String sku, String price, String currencyCode) {
        listedSkus.put(sku, new SkuDetails(price, currencyCode));
    }

    public static void givePurchase(String sku) {
        ownedPurchases.put(sku, new Purchase(sku));
    }

    public void startSetup(SetupListener listener) {
        listener.onSetupFinished(setupFails
                ? new IabResult(false, "Billing is unavailable")
                : new IabResult(true, "Setup done"));
    }

    public void launchPurchaseFlow(String sku, PurchaseListener listener) {
        if (!purchasesPay) {
            listener.onPurchaseFinished(new IabResult(false, "Payment declined"), null);
        } else {
            givePurchase(sku);
            listener.onPurchaseFinished(new IabResult(true, "Paid"), ownedPurchases.get(sku));
        }
    }

    public void queryInventoryAsync(boolean queryPurchases, boolean queryDetails, List<String> skus,
                                    InventoryListener listener) {
        final Inventory inventory = new Inventory();
        if (queryPurchases)
            inventory.purchases.putAll(ownedPurchases);
        if (queryDetails && null != skus) {
            for (String sku : skus) {
                if (listedSkus.containsKey(sku))
                    inventory.details.put(sku, listedSkus.get(sku));
            }
        }
        listener.onInventoryFinished(new IabResult(true, "Inventory"), inventory);
    }

    public void consumeAsync(Purchase purchase, ConsumeListener listener) {
        final boolean owned = ownedPurchases.remove(purchase.getSku()) != null;
        listener.onConsumeFinished(purchase, new IabResult(owned, owned ? "Consumed" : "Item not owned"));
    }

    public void dispose() {
        // Nothing to release: the local store holds no connection.
    }
}
