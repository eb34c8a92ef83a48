/*
 * Lets subclasses ask WhatsApp to add a sticker pack by sending its id, this app's provider
 * authority and its name in one intent.
 */
package com.TalviTra.AgapiStickers;

import android.content.*;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
    protected void addStickerPackToWhatsApp(String identifier, String stickerPackName) {
        Intent intent = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK").putExtra("sticker_pack_id", identifier)
                .putExtra("sticker_pack_authority", StickerUris.AUTHORITY).putExtra("sticker_pack_name", stickerPackName);
        try {
            // WhatsApp's reply arrives in onActivityResult with request code 200.
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "WhatsApp is not installed", Toast.LENGTH_LONG).show();
        }
    }
}
