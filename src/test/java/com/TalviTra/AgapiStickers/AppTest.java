/*
 * Robolectric tests drive the app through its activities: EntryActivity's started intent opens the
 * dashboard, clicks on list rows are checked through the next started activity's intent, and
 * purchases are faked by calling the activity's BillingHelper directly. Helpers idle the main
 * looper so RecyclerView children exist before clicks. One test queries StickerContentProvider
 * through the content resolver as WhatsApp would.
 */
package com.TalviTra.AgapiStickers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import com.TalviTra.AgapiStickers.v2.*;
import com.TalviTra.AgapiStickers.v2.l.BillingHelper;
import com.android.billingclient.api.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    // Stands in for WhatsApp, which holds every pack.
    public static class WhatsAppWhitelist extends StickerContentProvider {
        /**
         * Every query answers one row with result 1, which isWhitelisted reads as already added.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            cursor.addRow(new Object[]{1});
            return cursor;
        }
    }

    private static ActivityController<DashboardActivity> dashboard() {
        // EntryActivity finishes at once; its started intent carries the pack list the dashboard
        // needs.
        Intent intent = shadowOf(Robolectric.setupActivity(EntryActivity.class)).getNextStartedActivity();
        return Robolectric.buildActivity(DashboardActivity.class, intent).setup();
    }

    private static View item(Activity activity, int listId, int index) {
        // Idling runs pending layout so the RecyclerView has children; getChildAt counts only
        // laid-out rows.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewGroup) activity.findViewById(listId)).getChildAt(index);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static StickerListActivity happyPacks() {
        DashboardActivity dashboard = dashboard().get();
        // Category 1, first row opens the pack with id "happy", as addToWhatsApp confirms.
        item(dashboard, R.id.rv_categories, 1).performClick();
        item(dashboard, R.id.rv_subcategories, 0).performClick();
        return Robolectric.buildActivity(StickerListActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
    }

    // The store answers paid.
    private static void buy(Activity activity) throws Exception {
        // The private field exists only after the activity has created its helper.
        BillingHelper helper = ReflectionHelpers.getField(activity, "billingHelper");
        // The JSON "{}" carries no state, so it counts as PURCHASED and onPurchaseCompleted gets
        // "{}".
        helper.onPurchasesUpdated(BillingResult.newBuilder().build(), List.of(new Purchase("{}", "")));
    }

    @Test
    public void startAndCategories() {
        DashboardActivity dashboard = dashboard().get();
        System.out.println("Dashboard shows: " + text(dashboard, android.R.id.text1));
        // The first row of the initial subcategory list.
        assertEquals("Everyday Moments", text(dashboard, android.R.id.text1));
        item(dashboard, R.id.rv_categories, 1).performClick();
        item(dashboard, R.id.rv_subcategories, 1).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        // The intent carries the whole list under "stickers" and the chosen position under
        // "index".
        assertEquals("Happy Gold", intent.<StickerPack>getParcelableArrayListExtra("stickers").get(intent.getIntExtra("index", 0)).name);
        // Category 5 swaps the subcategory list for the info panel.
        item(dashboard, R.id.rv_categories, 5).performClick();
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.ll_info).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.rv_subcategories).getVisibility());
    }

    @Test
    public void bulkBuy() throws Exception {
        ActivityController<DashboardActivity> controller = dashboard();
        // The count 6 matches the six pack rows the provider test reads.
        assertEquals("All 6 x packs & future updates for:", text(controller.get(), R.id.tv_stickers_count));
        View row = controller.get().findViewById(R.id.ll_bulk_buy);
        row.performClick();
        buy(controller.get());
        // The hidden row is asserted only after a pause and resume.
        controller.pause().resume();
        assertEquals(View.GONE, row.getVisibility());
    }

    @Test
    public void viewPack() {
        StickerListActivity list = happyPacks();
        list.findViewById(R.id.ivRight).performClick();
        list.findViewById(R.id.ivRight).performClick();
        assertEquals("Happy Gold", text(list, R.id.tvTitle));
        // Tapping the third sticker opens the expanded view.
        item(list, R.id.sticker_list, 2).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.sticker_details_expanded_sticker).getVisibility());
    }

    @Test
    public void addToWhatsApp() throws Exception {
        StickerListActivity list = happyPacks();
        list.findViewById(R.id.add_to_whatsapp_button).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", intent.getAction());
        assertEquals("happy", intent.getStringExtra("sticker_pack_id"));
        assertEquals(StickerUris.AUTHORITY, intent.getStringExtra("sticker_pack_authority"));
        assertEquals("Happy Faces", intent.getStringExtra("sticker_pack_name"));
        list.findViewById(R.id.ivRight).performClick();
        list.findViewById(R.id.add_to_whatsapp_button).performClick();
        // This pack is not bought, so its add button starts nothing.
        assertNull(shadowOf(list).getNextStartedActivity());
        buy(list);
        // After the purchase, the blocked add goes ahead with this pack's id.
        assertEquals("happy_gold", shadowOf(list).getNextStartedActivity().getStringExtra("sticker_pack_id"));
    }

    @Test
    public void alreadyAdded() {
        // AsyncTasks then run on the calling thread, so the whitelist check finishes without a
        // background thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // isWhitelisted tries this authority first, so it returns true on its first query.
        Robolectric.setupContentProvider(WhatsAppWhitelist.class, "com.whatsapp.provider.sticker_whitelist_check");
        View button = happyPacks().findViewById(R.id.add_to_whatsapp_button);
        // Delivers the check's result posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void whatsAppReadsThePacks() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://" + StickerUris.AUTHORITY + "/metadata");
        // Six packs in contents.json give six metadata rows.
        assertEquals(6, resolver.query(uri, null, null, null, null).getCount());
        // stickers/happy gives one row per sticker file of that pack.
        assertEquals(3, resolver.query(uri.buildUpon().path("stickers/happy").build(), null, null, null, null).getCount());
        // Opens asset happy/03.webp through openAssetFile.
        assertNotNull(resolver.openInputStream(StickerUris.getStickerAssetUri("happy", "03.webp")));
    }
}
