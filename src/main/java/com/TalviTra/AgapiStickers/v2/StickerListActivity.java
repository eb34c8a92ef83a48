/*
 * Shows one sticker pack at a time from the list passed in the intent: its tray image, its title,
 * and a grid of its stickers. The left and right arrows move currentIndex, then update the adapter
 * and the header together. The grid's column count follows the list's measured width through a
 * layout listener. The add button adds a free pack directly or starts a purchase, and
 * onPurchaseCompleted adds the pack then on screen. On every header refresh, a background
 * PackAvailabilityTask hides the add button if the pack is already whitelisted.
 */
package com.TalviTra.AgapiStickers.v2;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.TalviTra.AgapiStickers.BaseActivity;
import com.TalviTra.AgapiStickers.R;
import com.TalviTra.AgapiStickers.StickerPack;
import com.TalviTra.AgapiStickers.StickerUris;
import com.TalviTra.AgapiStickers.StickerPackInstaller;
import com.TalviTra.AgapiStickers.v2.k.StickerImageAdapter;
import com.TalviTra.AgapiStickers.v2.l.BillingHelper;
import com.TalviTra.AgapiStickers.v2.l.BillingListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class StickerListActivity extends BaseActivity implements BillingListener {
    private RecyclerView stickerList;
    private SimpleDraweeView expandedSticker;
    private TextView titleView;
    private View addButton;
    private ImageView trayImage, leftArrow, rightArrow;
    private TextView addButtonLabel;
    private View divider;
    private ArrayList<StickerPack> stickers;
    /**
     * A position in stickers. The arrow handlers keep it between 0 and size - 1.
     */
    private int currentIndex = 0;
    private AdView bannerAd;
    private GridLayoutManager layoutManager;
    private StickerImageAdapter stickerAdapter;
    /**
     * This starts at 0, so the first measured layout always applies its span count.
     */
    private int currentSpanCount;
    BillingHelper billingHelper;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Integer division gives the number of whole sticker cells that fit across. For
            // example, a width of 1080 px with a cell size of 240 px gives 4 columns, because 4.5
            // is truncated.
            int spanCount = stickerList.getWidth() / stickerList.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size);
            setSpanCount(spanCount);
        }
    };

    private void setSpanCount(int spanCount) {
        // Global layout fires often, so work is done only when the count actually changes. The
        // adapter is then redrawn so cells lay out in the new columns.
        if (currentSpanCount != spanCount) {
            layoutManager.setSpanCount(spanCount);
            currentSpanCount = spanCount;

            if (stickerAdapter != null) {
                stickerAdapter.notifyDataSetChanged();
            }
        }
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            updateDividerVisibility(recyclerView);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateDividerVisibility(recyclerView);
        }

        private void updateDividerVisibility(RecyclerView recyclerView) {
            // The divider appears only when the list is scrolled away from the top, where the
            // offset is 0.
            boolean showDivider = recyclerView.computeVerticalScrollOffset() > 0;
            if (divider != null) {
                divider.setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);
            }
        }
    };
    private PackAvailabilityTask availabilityTask;

    private void setAddButtonHidden(Boolean isWhiteListed) {
        // A whitelisted pack has no use for the add button, so it is removed from the layout.
        addButton.setVisibility(isWhiteListed ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPriceLoaded(String price) {

    }

    @Override
    public void onPurchaseCompleted(String purchaseData) {
        // This uses whichever pack is current when the callback arrives.
        addStickerPackToWhatsApp(stickers.get(currentIndex).identifier,
                stickers.get(currentIndex).name);
    }

    static class PackAvailabilityTask extends AsyncTask<StickerPack, Void, Boolean> {
        /**
         * A weak reference lets the activity be collected while the task runs. Both callbacks
         * check for null before using it.
         */
        private final WeakReference<StickerListActivity> activityRef;

        PackAvailabilityTask(StickerListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected final Boolean doInBackground(StickerPack... params) {
            final StickerPack stickerPack = params[0];
            final StickerListActivity activity = activityRef.get();
            if (activity == null) {
                // When the activity is gone, false is returned. onPostExecute then also finds no
                // activity and does nothing.
                return false;
            }
            return StickerPackInstaller.isWhitelisted(activity, stickerPack.identifier);
        }

        @Override
        protected void onPostExecute(Boolean isWhitelisted) {
            final StickerListActivity activity = activityRef.get();
            if (activity != null) {
                activity.setAddButtonHidden(isWhitelisted);
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sticker_list);

        expandedSticker = findViewById(R.id.sticker_details_expanded_sticker);
        trayImage = findViewById(R.id.ivTrayImage);
        // The grid starts with one column. layoutListener replaces this with the real count once
        // the list is measured.
        layoutManager = new GridLayoutManager(this, 1);
        stickerList = findViewById(R.id.sticker_list);
        stickerList.setLayoutManager(layoutManager);
        stickerList.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        stickerList.addOnScrollListener(scrollListener);
        divider = findViewById(R.id.divider);
        addButton = findViewById(R.id.add_to_whatsapp_button);
        titleView = findViewById(R.id.tvTitle);
        leftArrow = findViewById(R.id.ivLeft);
        rightArrow = findViewById(R.id.ivRight);
        addButtonLabel = findViewById(R.id.tv_add);
        billingHelper = BillingHelper.getInstance(this, this);

        stickers = getIntent().getParcelableArrayListExtra("stickers");
        currentIndex = getIntent().getIntExtra("index", 0);
        // This runs before the adapter exists, which is fine because showCurrentSticker only
        // updates the header views and the availability check.
        showCurrentSticker();

        if (stickerAdapter == null) {
            // The adapter gets the whole list plus the starting index and the expanded sticker
            // view. The arrow handlers later move it with setPackIndex.
            stickerAdapter = new StickerImageAdapter(
                    getLayoutInflater(),
                    R.drawable.sticker_error,
                    getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size),
                    getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding),
                    stickers, currentIndex, expandedSticker);
            stickerList.setAdapter(stickerAdapter);
        }

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.d);
        adView.setAdUnitId(getString(R.string.banner_id));
        bannerAd = findViewById(R.id.adView);

        bannerAd.loadAd(new AdRequest.Builder().build());

        leftArrow.setOnClickListener(view -> {
            // Stops at the first pack. The right arrow likewise stops at the last.
            if (currentIndex >= 1) {
                currentIndex--;
                stickerAdapter.setPackIndex(currentIndex);
                showCurrentSticker();
            }
        });
        rightArrow.setOnClickListener(view -> {
            if (currentIndex < (stickers.size() - 1)) {
                currentIndex++;
                stickerAdapter.setPackIndex(currentIndex);
                showCurrentSticker();
            }
        });

        addButton.setOnClickListener(view -> {
            // An empty productId marks a free pack, which is added at once. Otherwise a purchase
            // starts, and the pack is added in onPurchaseCompleted.
            if (stickers.get(currentIndex).productId.isEmpty()) {
                addStickerPackToWhatsApp(stickers.get(currentIndex).identifier,
                        stickers.get(currentIndex).name);
            } else {
                billingHelper.purchase(stickers.get(currentIndex).productId);
            }

        });

    }

    private void showCurrentSticker() {
        if (stickers == null) {
            return;
        }
        // Free packs get a plain label. Paid ones show a shopping bag icon beside the text.
        if (stickers.get(currentIndex).productId.isEmpty()) {
            addButtonLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            addButtonLabel.setText("FREE! Add to Whatsapp");

        } else {
            addButtonLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_shoppingbag, 0, 0, 0);
            addButtonLabel.setText("Add to Whatsapp");

        }
        // An alpha of 128 dims an arrow that cannot move further. For example, index 0 of 3 dims
        // only the left arrow.
        if (currentIndex == 0) {
            leftArrow.setImageAlpha(128);
            rightArrow.setImageAlpha(255);
        } else if (currentIndex == stickers.size() - 1) {
            rightArrow.setImageAlpha(128);
            leftArrow.setImageAlpha(255);
        } else {
            rightArrow.setImageAlpha(255);
            leftArrow.setImageAlpha(255);
        }
        // A one-pack list is both first and last, so this overrides the branch above and dims both
        // arrows.
        if (stickers.size() == 1) {
            rightArrow.setImageAlpha(128);
            leftArrow.setImageAlpha(128);
        }
        Uri trayUri = StickerUris.getStickerAssetUri(stickers.get(currentIndex).identifier, stickers.get(currentIndex).getTrayImageFile());
        trayImage.setImageURI(trayUri);
        titleView.setText(stickers.get(currentIndex).name);
        // A new task starts on every refresh and replaces the reference, so onPause can cancel
        // only the latest one. On first start, onCreate and onResume both call this, so two checks
        // run for the same pack.
        availabilityTask = new PackAvailabilityTask(this);
        availabilityTask.execute(stickers.get(currentIndex));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (availabilityTask != null && !availabilityTask.isCancelled()) {
            // A check still pending when the screen leaves is cancelled. onResume starts a new one
            // through showCurrentSticker.
            availabilityTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showCurrentSticker();
    }
}
