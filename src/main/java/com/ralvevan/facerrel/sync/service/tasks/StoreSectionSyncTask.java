package com.ralvevan.facerrel.sync.service.tasks;

import android.content.Context;
import android.util.Log;

import com.ralvevan.facerrel.lib.model.store.CollectionInfo;
import com.ralvevan.facerrel.lib.model.store.StoreSection;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.model.store.CommunityStoreSection;
import com.ralvevan.facerrel.model.store.ParseCollection;
import com.ralvevan.facerrel.model.store.ParseStoreSection;
import com.ralvevan.facerrel.model.store.SuperHeroSection;
import com.ralvevan.facerrel.sync.barrier.BarrierRegistry;
import com.ralvevan.facerrel.sync.base.TagFilteredLoader;
import com.ralvevan.facerrel.utils.PreliveAdminCheck;
import com.ralvevan.facerrel.utils.ThreadSafeIdCounter;
import com.ralvevan.facerrel.utils.lock.LockManager;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader for the list of store sections.
 */
public class StoreSectionSyncTask extends TagFilteredLoader {

    // Id taken from the shared counter.
    public static final int maxItems = ThreadSafeIdCounter.nextId();


    @Override
    public Object loadInBackground() {
        return loadSections();
    }

    /**
     * Public constructor.
     *
     * @param context The context to use when loading.
     */
    public StoreSectionSyncTask(Context context) {
        super(context, "AllStoreSections", "tagUnlockedWatchface");
    }

    /**
     * Loads a list of all store sections, filling each watchface's lock data in the meantime.
     *
     * @return A list representing the contents of each represented store section.
     */
    public List<StoreSection> loadSections() {

        // Trigger the shared idle barrier's callbacks.
        BarrierRegistry.getSharedIdleBarrier().triggerCallbacks();

        // Create query for retrieving store section objects.
        final ParseQuery<ParseStoreSection> query = ParseQuery.getQuery(ParseStoreSection.class);

        // Query configuration is kept in this order; the section list is sorted by "order" and
        // includes "targetCollection".
        query.fromLocalDatastore();

        query.fromPin("AllStoreSections");

        query.include("targetCollection");

        query.addAscendingOrder("order");

        System.nanoTime();

        // Fetch the list of StoreSection objects.
        List<StoreSection> sections = new ArrayList<>();

        try {

            // Add all sections.
            sections.addAll(query.find());

            System.nanoTime();

            // Collection of hero items.
            final List<StoreSection> heroItems = new ArrayList<>();

            // Watch faces embedded in the sections.
            final List<ParseWatchface> newWatchfaces = new ArrayList<>();

            // Only faces with y() true get their key mapped and their lock state resolved here;
            // every face visited is added to newWatchfaces.
            for (StoreSection section : sections) {

                // Check for if the section is a hero section.
                if ("hero".equals(section.getVisual())) {

                    heroItems.add(section);

                }

                // Check to see if this section is a ParseStoreSection object.
                if (section instanceof ParseStoreSection) {

                    // Get the collection object mapped to this section.
                    final ParseCollection parseCollection = ((ParseStoreSection) section).getTargetCollection();

                    if (null != parseCollection) {

                        // Add any embedded faces.
                        final List<ParseWatchface> items = parseCollection.getItems();

                        if ((null != items) && (items.size() > 0)) {
                            // x is checked before the increment, so the loop stops after the face
                            // at x = 4: at most 5 faces per section.
                            int x = 0;
                            for (ParseWatchface face : items) {

                                face.fetchFromLocalDatastore();

                                if (face.hasSecretKey()) {

                                    // Add the key for this watchface.
                                    LockManager.getInstance(getContext()).mapKeyId(face.getObjectId(), face.getSecretKey());

                                    // Resolve the lock state immediately.
                                    LockManager.getInstance(getContext()).resolveLockStateDefault(face.getObjectId(), true);

                                }

                                newWatchfaces.add(face);

                                // At most five faces per section.
                                if (x > 3 ) {
                                    break;
                                }
                                x++;
                            }
                        }

                    }

                }

            }

            System.nanoTime();

            // With no sections, no super-hero section or community section is added and the list
            // is returned empty.
            if (sections.size() > 0) {

                final SuperHeroSection superHero = new SuperHeroSection("live");

                // heroItems is a separate list, so removing from sections here does not disturb
                // this loop.
                for (StoreSection section : heroItems) {

                    // Get the collection-model associated with this store section.
                    final CollectionInfo model = section.getCollection();

                    if (null != model) {

                        // Add pre-live tagged items as well for admin/pre-live builds.
                        if (PreliveAdminCheck.isPreliveOrAdminBuild()
                                && ("live".equals(section.getSectionKey())
                                || "unlockable".equals(section.getSectionKey())
                                || "pre-live".equals(section.getSectionKey())
                                || "pre-live-test".equals(section.getSectionKey()))) {

                            // Add the section.
                            superHero.addSection(model);

                            // Otherwise, add just live and unlockable items.
                        } else if ("live".equals(section.getSectionKey())
                                || "unlockable".equals(section.getSectionKey())) {

                            // Add the section.
                            superHero.addSection(model);

                        }

                    }

                    // Remove from the store-section list.
                    sections.remove(section);

                }

                // Add the hero section to the top.
                sections.add(0, superHero);

                // ---- START ADD COMMUNITY SECTION ----
                ParseQuery<ParseWatchface> communityQuery = buildSectionQuery();

                // At most 10 community faces, sorted by "sync_count".
                communityQuery.setLimit(10);
                communityQuery.orderByDescending("sync_count");
                List<ParseWatchface> results = communityQuery.find();

                sections.add(
                        new CommunityStoreSection(getContext(), results, "live")
                );

                // ---- END ADD COMMUNITY SECTION ----

            }


        } catch (ParseException ex) {

            Log.w(getClass().getSimpleName(), "Encountered a ParseException while attempting to load " +
                    "cached StoreSection list data from disk; returning null", ex);

            BarrierRegistry.getSharedIdleBarrier().awaitBarrier();
            return null;

        }


        System.nanoTime();

        // Wait on the shared idle barrier before returning.
        BarrierRegistry.getSharedIdleBarrier().awaitBarrier();

        return sections;


    }

    /**
     * Builds the watchface query used for the community section.
     *
     * @return The query that can be used to fetch community-contributed watchfaces.
     */
    private ParseQuery<ParseWatchface> buildSectionQuery() {

        final ParseQuery<ParseWatchface> query = ParseQuery.getQuery(ParseWatchface.class);
        query.fromLocalDatastore();

        // Apply the status condition for non-admin builds.
        if (!PreliveAdminCheck.isPreliveOrAdminBuild()) {
            // The "pre-live" condition is added only for non-admin builds; admin and pre-live
            // builds get no status condition.
            query.whereNotEqualTo("status", (Object) "pre-live");
        }
        return query;
    }

}
