/*
 * Gives typed read access to a Parse object of the SecretKey class, where each getter returns null
 * when its field is absent instead of falling back to a default.
 */
package com.ralvevan.facerrel.model.lock2;

import com.parse.ParseClassName;
import com.parse.ParseObject;

/**
 * Maps this subclass to the SecretKey Parse class name.
 */
@ParseClassName(value = "SecretKey")
public class ParseSecretKey extends ParseObject {

    public String getId() {
        return getObjectId();
    }

    public String getKeyType() {
        return has("keyType") ? getString("keyType")
                : null;
    }

    public String getProperties() {
        return has("properties") ? getString("properties")
                : null;
    }

    public String getTitle() {
        return has("title") ? getString("title")
                : null;
    }

    public String getDescription() {
        return has("description") ? getString("description")
                : null;
    }

    public String getBrandingAssetUrl() {
        // Checking has first means a missing asset yields null instead of calling getUrl on an
        // absent file.
        return has("brandingAsset") ?
                (getParseFile("brandingAsset")).getUrl()
                : null;
    }

    public String getIconAssetUrl() {
        return has("iconAsset") ?
                (getParseFile("iconAsset")).getUrl()
                : null;
    }

}
