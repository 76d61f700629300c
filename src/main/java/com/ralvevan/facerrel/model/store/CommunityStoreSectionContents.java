/*
 * Exposes a community section's watchface list as a collection, taking title and description from
 * the owning section and offering no hero art.
 */
package com.ralvevan.facerrel.model.store;

import com.ralvevan.facerrel.lib.model.ImageSource;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.lib.model.store.CollectionInfo;

import java.util.List;

class CommunityStoreSectionContents implements CollectionInfo {

    final CommunityStoreSection owner;
    /**
     * Raw list returned as the same object by getItems, so changes through either reference are
     * shared.
     */
    final List items;

    CommunityStoreSectionContents(CommunityStoreSection owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public String getId() {
        return "CommunityStoreSection";
    }

    @Override
    public String getTitle() {
        return owner.title;
    }

    @Override
    public String getDescription() {
        return owner.description;
    }

    @Override
    public ImageSource getHeroArt() {
        return null;
    }

    @Override
    public List<? extends Watchface2> getItems() {
        return items;
    }

}
