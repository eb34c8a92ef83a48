/*
 * Wraps the Play Billing client for one in-app product. A price query and a purchase each open a
 * connection, look up the SKU, then either report the formatted price or launch the purchase flow
 * in the activity. Results return through onPurchasesUpdated, which acknowledges new purchases and
 * reports each completed one as JSON.
 */
package com.TalviTra.AgapiStickers.v2.l;

import android.app.Activity;

import com.android.billingclient.api.*;

import java.util.*;

public class BillingHelper implements PurchasesUpdatedListener {
    private final Activity activity;
    private final BillingListener listener;
    private final BillingClient client;

    private BillingHelper(Activity activity, BillingListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The library refuses to build a client unless pending purchases are enabled.
        client = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
    }

    public static BillingHelper getInstance(Activity activity, BillingListener listener) {
        return new BillingHelper(activity, listener);
    }

    public void queryPrice(String sku) {
        querySku(sku, false);
    }

    public void purchase(String sku) {
        querySku(sku, true);
    }

    private void querySku(String sku, boolean purchase) {
        // Each query or purchase calls startConnection again before looking up the SKU.
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(sku))
                        .setType(BillingClient.SkuType.INAPP).build(), (queryResult, details) -> {
                    // An unknown SKU ends here with no listener callback.
                    if (details == null || details.isEmpty()) {
                        return;
                    }
                    if (purchase) {
                        client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).build());
                    } else {
                        listener.onPriceLoaded(details.get(0).getPrice());
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A null list arrives on cancel or error; pending purchases fail the state check and go
        // unreported.
        if (purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // Play refunds purchases left unacknowledged for three days.
                if (!purchase.isAcknowledged()) {
                    client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), r -> {
                    });
                }
                // Already acknowledged purchases are reported too, so one purchase can reach the
                // listener more than once.
                listener.onPurchaseCompleted(purchase.getOriginalJson());
            }
        }
    }
}
