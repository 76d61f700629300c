/*
 * Pairs an advertisement with the list of target IDs it was registered under, so the registry can
 * match by ID.
 */
package com.ralvevan.facerrel.utils.advertisement;

import com.ralvevan.facerrel.model.ImmutableAdvertisement;

import java.util.List;

final class AdEntry {

    List<String> ids;
    ImmutableAdvertisement advertisement;

    public AdEntry(List<String> ids, ImmutableAdvertisement advertisement) {
        this.ids = ids;
        this.advertisement = advertisement;
    }
}
