/*
 * Keeps two in-memory lists of ids, one for watchfaces and one for comments, shared through
 * getInstance. The add methods append ids from lists of loaded items, and the contains methods
 * look ids up. The add, contains and getWatchfaceIds methods are synchronized on the instance.
 */
package com.ralvevan.facerrel.model;

import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.lib.model.store.CollectionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records which watchface ids and comment ids have already been seen. Duplicates are kept, since
 * the lists are never deduplicated.
 */
public class WatchfaceIdCache {
    private static WatchfaceIdCache instance = null;
    private List<String> watchfaceIds;
    private List<String> commentIds;

    public WatchfaceIdCache() {
        this.watchfaceIds = new ArrayList<String>();
        this.commentIds = new ArrayList<String>();
    }

    /**
     * Creates the shared instance on first call. The constructor is public too, so other instances
     * with their own lists can exist.
     */
    public static WatchfaceIdCache getInstance() {
        if(instance == null) {
            instance = new WatchfaceIdCache();
        }
        return instance;
    }

    public void clear() {
        this.watchfaceIds.clear();
        this.commentIds.clear();
    }

    public synchronized void addWatchfaceIds(List<? extends Watchface2> wfs) {
        if(wfs != null && !wfs.isEmpty()) {
            for(Watchface2 wf : wfs) {
                this.watchfaceIds.add(wf.getId());
            }
        }
    }

    public synchronized boolean containsWatchfaceId(String id) {
        // Returns false when nothing is stored, or when the id is null or blank after trimming, so
        // " " is never found. Otherwise the lookup is a linear search.
        return !this.watchfaceIds.isEmpty() && id != null && !"".equals(id.trim()) ? this.watchfaceIds.contains(id) : false;
    }

    public synchronized List<String> getWatchfaceIds() {
        // The returned list is a read-only view, so ids added later appear in it.
        return Collections.unmodifiableList(this.watchfaceIds);
    }

    public synchronized void addCommentIds(List<? extends CollectionInfo> comments) {
        if(comments != null && !comments.isEmpty()) {
            for(CollectionInfo comment : comments) {
                this.commentIds.add(comment.getId());
            }
        }
    }

    public synchronized boolean containsCommentId(String id) {
        // Unlike the watchface check, only an exactly empty id is rejected, so " " is still looked
        // up.
        return !this.commentIds.isEmpty() && id != null && !id.equals("") ? this.commentIds.contains(id) : false;
    }

}
