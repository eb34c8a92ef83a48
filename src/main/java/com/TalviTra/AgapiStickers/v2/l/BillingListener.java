/*
 * Receives BillingHelper's results: the store-formatted price of the queried product, and each
 * purchased item's original JSON.
 */
package com.TalviTra.AgapiStickers.v2.l;

public interface BillingListener {
    void onPriceLoaded(String price);

    void onPurchaseCompleted(String purchaseData);
}
