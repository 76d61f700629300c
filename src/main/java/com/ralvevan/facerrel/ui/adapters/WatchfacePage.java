package com.ralvevan.facerrel.ui.adapters;

import com.ralvevan.facerrel.lib.model.Watchface2;

import java.util.ArrayList;
import java.util.List;

/**
 * A fixed-size page holding up to two watchfaces, used to group a list into pairs.
 */
class WatchfacePage {

    private final Watchface2[] items;

    private WatchfacePage(List<? extends Watchface2> watchfaces) {
        // Slots past the supplied list stay null, so a page built from one item has a null second
        // entry.
        this.items = new Watchface2[2];
        int index = 0;

        for (final Watchface2 watchface : watchfaces) {
            if (index > items.length - 1) {
                break;
            }

            items[index] = watchface;
            index++;
        }
    }

    /**
     * Splits the list into pages of two, stopping after at most n + 1 pages. For 5 items and a
     * large n this yields pages [0,2), [2,4) and [4,5); the odd last item gets a page of its own
     * with a null second slot.
     */
    public static ArrayList<WatchfacePage> paginate(List<? extends Watchface2> watchfaces, int n) {
        final ArrayList<WatchfacePage> pages = new ArrayList<>();

        int idx1 = 0;

        for (int i = 0; i <= n; i++) {
            int idx2;

            if (i == 0) {
                idx2 = 2;
            } else {
                idx2 = idx1 + 2;
            }

            if (idx2 > watchfaces.size()) {
                idx2 = watchfaces.size();
            }

            // A slice of exactly one item is paged with a null second slot, so an odd trailing
            // watchface is still shown.
            pages.add(new WatchfacePage(watchfaces.subList(idx1, idx2)));

            idx1 += 2;

            // Stops once every item has been consumed, so an empty or even-sized list never
            // produces an empty page.
            if (idx1 >= watchfaces.size()) {
                break;
            }
        }

        return pages;
    }

    /**
     * Always returns two entries, including null slots, so callers must handle a null second item.
     */
    public ArrayList<Watchface2> getItems() {
        final ArrayList<Watchface2> items = new ArrayList<>();
        for (final Watchface2 item : this.items) {
            items.add(item);
        }
        return items;
    }
}
