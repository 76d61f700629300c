/*
 * Persists a list of strings as the text of a JSON array, keeping the list's order.
 */
package com.ralvevan.facerrel.lib.sync.local.provenance.state;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Interface to save collections of Strings to preferences
 */
public class StringListPreferenceState extends PreservedPreferenceState<List<String>> {

    /**
     * Constructor
     */
    public StringListPreferenceState(@NonNull Context context, @NonNull String preferenceKey) {
        super(context, preferenceKey);
    }

    @Override
    protected String convertStateToString(List<String> value) {
        String originString = null;
        // A null list yields a null string, which clears the preference; an empty list is stored
        // as "[]".
        if(value != null && value.size() >= 0) {
            JSONArray json = new JSONArray();
            for(String str:value) {
                json.put(str);
            }
            // For example, ["a", "b"] is stored as the text ["a","b"].
            originString = json.toString();
        }
        return originString;
    }

    @Override
    protected List<String> convertStringToState(String value) {
        List<String> list = null;
        if(value != null) {
            try {
                JSONArray json = new JSONArray(value);
                // Created only after the text parses, so "[]" loads as an empty list while a
                // missing key loads as null.
                list = new ArrayList<String>();
                for(int i=0; i<json.length(); i++) {
                    list.add(json.getString(i));
                }
            } catch (JSONException e) {
                Log.w(StringListPreferenceState.class.getSimpleName(), "Unable to reconstruct string list from preferences with data [" + value + "]; aborting.", e);
                // A partially built list is discarded, so a bad element yields null rather than a
                // shortened list.
                list = null;
            }
        }
        return list;
    }
}
