package com.ralvevan.facerrel.model.store;

import com.ralvevan.facerrel.model.sort.Watchface2;
import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.List;

/**
 * Maintains a user's inventory.
 */
@ParseClassName("UserInventory")
public class ParseUserInventory extends ParseObject {

    /**
     * Returns null, not an empty list, when the inventory has no watchfaces field.
     */
    public List<Watchface2> getWatchfaces() {
        return has("watchfaces") ? getList("watchfaces") : null;
    }
}
