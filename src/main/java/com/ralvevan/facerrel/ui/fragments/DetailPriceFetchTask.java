/*
 * Completes a price lookup for WatchfaceDetailFragment. After the base PriceFetchTask's
 * post-execute step, it looks up the displayed watchface's Google Play id in the returned price
 * map. It writes the price, or an owned or free label, into the fragment's priceText and sets the
 * action button's ClaimState. When the fragment has no context, nothing is updated and syncTask is
 * not cleared.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.content.Context;
import android.util.Log;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.model.WatchfaceIdCache;
import com.ralvevan.facerrel.sync.store.PriceFetchTask;

import java.util.Map;

class DetailPriceFetchTask extends PriceFetchTask {
    final WatchfaceDetailFragment outer;

    DetailPriceFetchTask(WatchfaceDetailFragment paramWatchfaceDetailFragment, Context context) {
        super(context);
        outer = paramWatchfaceDetailFragment;
    }

    @Override
    protected void onPostExecute(Map<String, String> prices) {
        applyPrice(prices);
    }

    protected void applyPrice(Map<String, String> prices) {
        // The base post-execute step runs before any fragment update.
        super.onPostExecute(prices);
        Context context = outer.getContext();
        if(context != null) {
            if(outer.priceText != null) {
                Watchface2 displayedWatchface = outer.getWatchface();
                if(prices != null && !prices.isEmpty()) {
                    if (displayedWatchface != null) {
                        // An id missing from the map yields null, and that null is still set as
                        // the text.
                        String currentPrice = prices.get(displayedWatchface.getGooglePlayId());
                        ClaimState state = ClaimState.PURCHASE;
                        // Ids found in WatchfaceIdCache count as owned: the button switches to
                        // SYNC and the text shows the owned label instead of the price.
                        if (WatchfaceIdCache.getInstance().containsWatchfaceId(displayedWatchface.getId())) {
                            state = ClaimState.SYNC;
                            currentPrice = context.getString(R.string.price_owned);
                        }
                        outer.updateFabState(state);
                        outer.priceText.setText(currentPrice);
                    } else {
                        outer.updateFabState(ClaimState.INACTIVE);
                    }
                } else if (displayedWatchface != null && (displayedWatchface.getGooglePlayId() == null || "".equals(displayedWatchface.getGooglePlayId()))) {
                    outer.priceText.setText(outer.getString(R.string.price_free));
                    outer.updateFabState(ClaimState.SYNC);
                } else {
                    // Otherwise the button becomes INACTIVE, and priceText keeps its earlier text.
                    Log.w(WatchfaceDetailFragment.class.getSimpleName(), "Could not fetch an item price for SKU [" + ((displayedWatchface != null) ? displayedWatchface.getGooglePlayId() : "null (no watchface)") + "]; returning 'Error'.");
                    outer.updateFabState(ClaimState.INACTIVE);
                }
            }

            // Unregister the Task:
            synchronized (outer) {
                // Runs even when priceText is null, but only while the fragment still has a
                // context.
                outer.syncTask = null;
            }
        }
    }
}
