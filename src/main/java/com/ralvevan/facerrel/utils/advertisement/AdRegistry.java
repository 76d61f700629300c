/*
 * Process-wide in-memory index of advertisements by target ID, filled by AdService and searched by
 * lookups; both methods synchronize on the class.
 */
package com.ralvevan.facerrel.utils.advertisement;

import com.ralvevan.facerrel.model.ImmutableAdvertisement;

import java.util.ArrayList;
import java.util.List;

public class AdRegistry {

    private static final List<AdEntry> entries = new ArrayList<>();

    public static synchronized void register(List<ImmutableAdvertisement> ads) {

        for(ImmutableAdvertisement ad : ads) {
            entries.add(new AdEntry(ad.getTargetIds(), ad));
        }
    }

    public static synchronized ImmutableAdvertisement find(String targetId) {

        for(AdEntry entry : entries) {

            for(final String currId : entry.ids) {

                // Entries are scanned in registration order, so when ads share an ID the earliest
                // registered wins.
                if(currId.equals(targetId)) {
                    return entry.advertisement;
                }
            }
        }

        return null;
    }
}
