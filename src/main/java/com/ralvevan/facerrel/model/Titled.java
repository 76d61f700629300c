package com.ralvevan.facerrel.model;

public interface Titled {

    /**
     * Gets the title for this item.
     *
     * @return The title string for this item.
     */
    public String getTitle();

}
