/*
 * Maps a Parse StoreSection object onto the section interface, taking the collection from its
 * targetCollection pointer and the section key from its status field.
 */
package com.ralvevan.facerrel.model.store;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.ralvevan.facerrel.lib.model.store.CollectionInfo;
import com.ralvevan.facerrel.lib.model.store.StoreSection;

@ParseClassName("StoreSection")
public class ParseStoreSection extends ParseObject implements StoreSection{

    @Override
    public CollectionInfo getCollection() {
        return getTargetCollection();
    }

    @Override
    public String getId() {
        return getObjectId();
    }

    @Override
    public String getSectionKey() {
        return has("status") ? getString("status") : null;
    }

    @Override
    public String getVisual() {
        return getString("visual");
    }

    public ParseCollection getTargetCollection() {
        // The cast throws ClassCastException if the pointed object is not a ParseCollection
        // instance.
        return (ParseCollection) getParseObject("targetCollection");
    }
}
