/*
 * The id, title and creation date that a face list needs to show and order its items.
 */
package com.ralvevan.facerrel.lib.model;

import java.util.Date;

/**
 * An item of a face list, as the list sorting sees it.
 */
public interface FaceItem {

    String getId();

    String getDisplayTitle();

    Date getCreatedDate();
}
