/*
 * Turns a list of watchfaces, given at construction, into a store section drawn with the list
 * visual. Title and description come from string resources, and the contents object reads them
 * back through its owner reference.
 */
package com.ralvevan.facerrel.model.store;

import android.content.Context;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.model.store.CollectionInfo;
import com.ralvevan.facerrel.lib.model.store.StoreSection;
import com.ralvevan.facerrel.model.sort.ParseWatchface;

import java.util.List;

public class CommunityStoreSection implements StoreSection{

    final String title;
    final String description;

    private final long creationTime = System.currentTimeMillis();

    private final String sectionKey;
    private final CollectionInfo contents;

    public CommunityStoreSection(Context context, List<ParseWatchface> WatchfaceList, String sectionKey){
        // The contents keep this reference and read title and description only when their getters
        // run, after the constructor below has set both fields.
        contents = new CommunityStoreSectionContents(this, WatchfaceList);

        title = context.getString(R.string.community_store_title);
        description = context.getString(R.string.community_store_description);

        this.sectionKey = sectionKey;
    }

    @Override
    public String getId() {
        // Every instance reports the same fixed id, so only the section key tells two community
        // sections apart.
        return "CommunityStoreSection";
    }

    @Override
    public String getSectionKey() {
        return sectionKey;
    }

    @Override
    public String getVisual() {
        return "list";
    }

    @Override
    public CollectionInfo getCollection() {
        return contents;
    }

}
