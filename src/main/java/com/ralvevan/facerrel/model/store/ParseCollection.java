/*
 * Reads a store collection held in a Parse object: its name, a trimmed description, hero art from
 * an attached file, and its products filtered to watchfaces. removeProducts rewrites the products
 * field on this object only, so the change stays local until the object is saved.
 */
package com.ralvevan.facerrel.model.store;

import android.util.Log;

import com.ralvevan.facerrel.lib.model.ImageSource;
import com.ralvevan.facerrel.lib.model.store.CollectionInfo;
import com.ralvevan.facerrel.model.ImageResourceParser;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

@ParseClassName("Collection")
public class ParseCollection extends ParseObject implements CollectionInfo {

    @Override
    public String getId() {
        return this.getObjectId();
    }

    @Override
    public String getTitle() {
        return has("name") ? getString("name") : null;
    }

    @Override
    public String getDescription() {
        String description = has("description") ? getString("description") : null;
        // Whitespace at both ends is removed, so "  Dark theme \n" becomes "Dark theme".
        return description != null ? description.trim() : null;
    }

    @Override
    public ImageSource getHeroArt() {
        if (has("hero_art")) {
            ParseFile hero = getParseFile("hero_art");
            if (hero != null) {
                return ImageResourceParser.parseUrl(hero.getUrl());
            }
        }
        return null;
    }

    @Override
    public List<ParseWatchface> getItems() {
        List<ParseWatchface> out = new ArrayList<ParseWatchface>();

        // Entries that are not ParseWatchface instances are dropped, and a new list is built on
        // each call, so editing the result leaves the stored field untouched.
        List items = getList("products");
        if (items != null) {
            for (Object item : items) {
                if (item instanceof ParseWatchface) {
                    out.add((ParseWatchface) item);
                }
            }
        }

        return out;
    }

    public void removeProducts(List<ParseWatchface> facesToRemove){
        // Works on the fresh copy from getItems, so the field changes only when put runs below.
        List<ParseWatchface> previousList = getItems();

        previousList.removeAll(facesToRemove);
        // Store the whole list as the field's single value.
        put("products", (Object) previousList);

        // Logs every face asked for, including those that were not in the list.
        for(ParseWatchface sideLoaded: facesToRemove){
            Log.d("resultCollection", "removed unsupported watchface: " + sideLoaded.getId());
        }
    }


    public String getGooglePlayId(){
        return has("googlePlayId") ? getString("googlePlayId") : null;
    }

}
