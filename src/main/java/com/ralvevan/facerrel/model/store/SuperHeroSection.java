package com.ralvevan.facerrel.model.store;

import com.ralvevan.facerrel.lib.model.store.CollectionInfo;
import com.ralvevan.facerrel.lib.model.store.StoreSection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements a section containing an arbitrary number of superhero collections.
 */
public class SuperHeroSection implements StoreSection, Iterable<CollectionInfo> {

    /**
     * List of all contained sections.
     */
    private final List<CollectionInfo> sections = new ArrayList<CollectionInfo>();

    /**
     * Key identifying this section's purpose.
     */
    private final String sectionKey;

    /**
     * Constructor.
     *
     * @param sectionKey Key describing this section's purpose.
     */
    public SuperHeroSection(String sectionKey) {
        this.sectionKey = sectionKey;
    }

    /**
     * Adds a new section reference to this container.
     *
     * @param collection Section to add to this container.
     */
    public synchronized void addSection(CollectionInfo collection) {
        if (!sections.contains(collection)) {
            sections.add(collection);
        }
    }

    @Override
    public Iterator<CollectionInfo> iterator() {
        return sections.iterator();
    }

    @Override
    public String getId() {
        return "SuperHeroSection";
    }

    @Override
    public String getSectionKey() {
        return sectionKey;
    }

    @Override
    public String getVisual() {
        return "superhero";
    }

    @Override
    public CollectionInfo getCollection() {
        return null;
    }

}
