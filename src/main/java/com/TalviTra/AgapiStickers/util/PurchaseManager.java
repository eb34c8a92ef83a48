/*
 * Stores one "purchased" flag, false until set, in the private "PURCHASES" preferences; each
 * getInstance makes a new wrapper, but all read the same file and agree.
 */
package com.TalviTra.AgapiStickers.util;

import android.content.*;

public class PurchaseManager {
    private final SharedPreferences preferences;

    private PurchaseManager(Context context) {
        preferences = context.getSharedPreferences("PURCHASES", Context.MODE_PRIVATE);
    }

    public static PurchaseManager getInstance(Context context) {
        return new PurchaseManager(context);
    }

    public boolean isPurchased() {
        return preferences.getBoolean("purchased", false);
    }

    public void setPurchased(boolean purchased) {
        // apply updates memory at once and writes to disk in the background.
        preferences.edit().putBoolean("purchased", purchased).apply();
    }
}
