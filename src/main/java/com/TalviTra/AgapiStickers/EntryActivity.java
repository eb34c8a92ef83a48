/*
 * Loads every pack from assets, hands the list to the dashboard under "sticker_pack_list" and
 * finishes, so Back from the dashboard does not return here.
 */
package com.TalviTra.AgapiStickers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.TalviTra.AgapiStickers.v2.DashboardActivity;

public class EntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, DashboardActivity.class).putParcelableArrayListExtra("sticker_pack_list", StickerPack.loadAll(this)));
        finish();
    }
}
