/*
 * Holds the Resources instance passed to its constructor in a private field.
 */
package com.ralvevan.facerrel.ui.helpers;

import android.content.res.Resources;

public class ResourceHolder {

    private Resources resources;

    public ResourceHolder(final Resources resources) {
        this.resources = resources;
    }

}
