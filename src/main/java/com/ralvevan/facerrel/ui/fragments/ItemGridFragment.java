package com.ralvevan.facerrel.ui.fragments;

import com.ralvevan.facerrel.model.store.ParseCollection;

/**
 * Grid fixed to one collection, chosen by object id.
 */
public class ItemGridFragment extends CollectionGridFragment {

    /**
     * Shows the collection with a fixed object id.
     */
    public void updatePurchaseButton() {

        // Built without fetching data, so only the object id is known until it loads.
        setCollection(ParseCollection.createWithoutData(ParseCollection.class, "H970NY6clz"));
    }

}
