/*
 * Reads the watchfaces list from a user's UserInventory Parse object.
 */
package com.ralvevan.facerrel.model.store;

import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.List;

/**
 * Maintains a user's inventory.
 */
@ParseClassName("UserInventory")
public class ParseUserInventory extends ParseObject {

    public List<ParseWatchface> getWatchfaces() {
        // Gives null, not an empty list, when the field is absent.
        return has("watchfaces") ? getList("watchfaces") : null;
    }
}
