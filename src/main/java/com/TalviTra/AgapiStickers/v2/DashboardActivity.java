/*
 * Lists the sticker packs passed in by the launching intent as a grid, filtered by a horizontal
 * row of mood categories, and opens the chosen pack in StickerListActivity. The grid adapter
 * shares the filteredPacks list, so filterStickers refills that list in place and tells the
 * adapter to redraw. Pack clicks go through showAdAndOpen, which keeps a click counter in shared
 * preferences and sometimes shows an interstitial first. In that case the pack is opened from the
 * ad's close callback using pendingIndex. BillingHelper callbacks fill in the bulk price and
 * record a purchase, and onResume hides the bulk-buy row once a purchase is recorded.
 */
package com.TalviTra.AgapiStickers.v2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.TalviTra.AgapiStickers.R;
import com.TalviTra.AgapiStickers.StickerPack;
import com.TalviTra.AgapiStickers.util.PurchaseManager;
import com.TalviTra.AgapiStickers.v2.l.BillingHelper;
import com.TalviTra.AgapiStickers.v2.l.BillingListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

public class DashboardActivity extends AppCompatActivity
        implements CategoryClickListener, CategorySelectionListener, BillingListener {

    /**
     * Parallel arrays: the same index picks a category's name and icon. Names are lowercased and
     * used as substring tags when filtering, and "Info" opens the info panel instead of a pack
     * list.
     */
    String[] categoryNames = {"Everyday", "Happy", "Love", "Annoyed", "Sad", "Info"};
    int[] categoryIcons = {R.drawable.everyday, R.drawable.happy, R.drawable.love, R.drawable.annoyed, R.drawable.sad, R.drawable.ic_info};

    private RecyclerView categoryList, subcategoryList;
    private TextView stickersCountView;
    private TextView bulkPriceView;
    private LinearLayout infoLayout;

    private CategoryAdapter categoryAdapter;
    private StickerPackAdapter stickerPackAdapter;

    private ArrayList<StickerPack> allPacks;
    private ArrayList<StickerPack> filteredPacks;

    /**
     * Index into categoryNames, so the first grid shown on open is "Everyday".
     */
    int selectedCategory = 0;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    private String prefsName = "ADS_CALCULATION";
    private SharedPreferences.Editor preferencesEditor;
    private SharedPreferences preferences;
    private PurchaseManager purchaseManager;
    private BillingHelper billingHelper;

    @Override
    protected void onResume() {
        super.onResume();
        // purchaseManager is assigned in onCreate, which always runs before onResume. The check is
        // repeated on every resume, so the row disappears after a purchase once the activity comes
        // back to the front.
        if (purchaseManager.isPurchased()) {
            findViewById(R.id.ll_bulk_buy).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_bulk_buy).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        categoryList = findViewById(R.id.rv_categories);
        subcategoryList = findViewById(R.id.rv_subcategories);
        stickersCountView = findViewById(R.id.tv_stickers_count);
        infoLayout = findViewById(R.id.ll_info);
        bulkPriceView = findViewById(R.id.tvBulkPrice);

        // The price arrives later through onPriceLoaded, and a purchase result through
        // onPurchaseCompleted, because this activity is passed in as the listener.
        billingHelper = BillingHelper.getInstance(this, this);
        billingHelper.queryPrice(getString(R.string.bulk_pay_iap));

        preferences = getSharedPreferences(prefsName, MODE_PRIVATE);
        purchaseManager = PurchaseManager.getInstance(this);
        // This editor writes to the same preferences file that preferences reads, which holds the
        // ad click counter.
        preferencesEditor = getSharedPreferences(prefsName, MODE_PRIVATE).edit();
        MobileAds.initialize(this, getString(R.string.admob_id));
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.d);
        adView.setAdUnitId(getString(R.string.banner_id));
        bannerAd = findViewById(R.id.adView);

        bannerAd.loadAd(new AdRequest.Builder().build());
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The pack the user tapped before the ad appeared is kept in pendingIndex, so it
                // opens only after the ad is dismissed. A new ad is then loaded for a later click.
                openStickerList(pendingIndex);
                interstitialAd.loadAd(
                        new AdRequest.Builder().build()
                );
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("mInterstetial onloaded", "onloaded onAdFailedToLoad");
            }

            @Override
            public void onAdLoaded() {
                Log.e("mInterstetial onloaded", "onloaded isLoaded" + interstitialAd.isLoaded());
            }

            @Override
            public void l() {
                super.l();
            }

            @Override
            public void j() {
            }
        });
        categoryAdapter = new CategoryAdapter(categoryIcons, this, this);
        categoryList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        categoryList.setHasFixedSize(true);
        categoryList.setAdapter(categoryAdapter);
        // The grid is built from this list, and filterStickers reads it without a null check, so
        // the launching intent must supply it.
        allPacks = getIntent().getParcelableArrayListExtra("sticker_pack_list");
        filteredPacks = new ArrayList<>();
        // The adapter keeps this list instance, so filtering must clear and refill it rather than
        // assign a new list.
        stickerPackAdapter = new StickerPackAdapter(filteredPacks, this);
        subcategoryList.setLayoutManager(new GridLayoutManager(this, 3));
        subcategoryList.setAdapter(stickerPackAdapter);

        filterStickers();
        findViewById(R.id.ll_bulk_buy).setOnClickListener(view -> {
            billingHelper.purchase(getString(R.string.bulk_pay_iap));

        });
    }

    @Override
    public void onCategorySelected(int index) {
        selectedCategory = index;
        // The Info category has no packs. The grid is hidden and not refiltered, so it still holds
        // the previous category's packs.
        if (categoryNames[index].equalsIgnoreCase("Info")) {
            infoLayout.setVisibility(View.VISIBLE);
            subcategoryList.setVisibility(View.GONE);

        } else {
            infoLayout.setVisibility(View.GONE);
            subcategoryList.setVisibility(View.VISIBLE);
            filterStickers();
        }
    }


    private void filterStickers() {
        // The match is a case-insensitive substring test, so the tag "sad" matches a pack named
        // "Sad Cats". A name containing two tags shows up under both categories.
        String selectedTag = categoryNames[selectedCategory].toLowerCase();
        filteredPacks.clear();
        for (int i = 0; i < allPacks.size(); i++) {
            if (allPacks.get(i).name.toLowerCase().contains(selectedTag)) {
                filteredPacks.add(allPacks.get(i));
            }
        }
        stickerPackAdapter.notifyDataSetChanged();
        // The message counts every pack passed in, not just the filtered ones.
        String allStickersMessage = "All " + allPacks.size() + " x packs & future updates for:";
        stickersCountView.setText(allStickersMessage);
    }

    /**
     * Set by showAdAndOpen before an ad is shown and read by onAdClosed, which carries the tapped
     * index across the ad.
     */
    private int pendingIndex = 0;

    @Override
    public void onPackClick(int index) {
        showAdAndOpen(index);
    }

    private void openStickerList(int index) {
        Intent intent = new Intent(this, StickerListActivity.class);
        // The filtered list is sent, so index is a position within the current category, not
        // within allPacks.
        intent.putParcelableArrayListExtra("stickers", filteredPacks);
        intent.putExtra("index", index);
        startActivity(intent);
    }

    // Shows the interstitial on every fourth click when one is loaded; otherwise opens the list directly.
    public void showAdAndOpen(int index) {
        pendingIndex = index;
        // The counter goes 0, 1, 2, 3 and then back to 0. For example, a stored 0 shows the ad and
        // stores 1. A stored 3 opens the list, and because 3 > 2 it stores 0. If no ad is loaded
        // when the counter is 0, that turn passes and the next chance comes four clicks later.
        int noOfClicks = preferences.getInt("noOfClicks", 0);
        Log.d("response ", "noOfClicks " + noOfClicks);
        if (interstitialAd.isLoaded()) {
            if (noOfClicks == 0) {
                interstitialAd.show();
            } else {
                openStickerList(index);
            }
        } else {
            openStickerList(index);
        }
        preferencesEditor.putInt("noOfClicks", noOfClicks + 1);

        if (noOfClicks > 2) {
            // This replaces the incremented value put earlier on the same editor, because only the
            // last put for a key is written.
            preferencesEditor.putInt("noOfClicks", 0);
        }
        preferencesEditor.apply();
        preferencesEditor.commit();
    }

    @Override
    public void onPriceLoaded(String price) {
        bulkPriceView.setText(price);
    }

    @Override
    public void onPurchaseCompleted(String purchaseData) {
        // The flag is saved here, and the bulk-buy row hides at the next onResume.
        purchaseManager.setPurchased(true);
    }
}
