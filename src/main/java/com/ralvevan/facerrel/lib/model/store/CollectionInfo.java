/*
 * A store collection's id, text, hero art and faces.
 */
package com.ralvevan.facerrel.lib.model.store;

import com.ralvevan.facerrel.lib.model.ImageSource;
import com.ralvevan.facerrel.lib.model.Watchface2;

import java.util.List;

/**
 * A collection of watch faces as a store section shows it.
 */
public interface CollectionInfo {

    String getId();

    String getTitle();

    String getDescription();

    ImageSource getHeroArt();

    /**
     * May return a list of any Watchface2 subtype.
     */
    List<? extends Watchface2> getItems();
}
