package com.ralvevan.facerrel.model.lock2;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName(value = "SecretKey")
public class ParseSecretKey extends ParseObject {

    public String getId() {
        return U();
    }

    public String getKeyType() {
        return j("keyType") ? m("keyType")
                : null;
    }

    public String getProperties() {
        return j("properties") ? m("properties")
                : null;
    }

    public String getDescription() {
        return j("description") ? m("description")
                : null;
    }

    public String getBrandingAssetUrl() {
        return j("brandingAsset") ?
                (w("brandingAsset")).g()
                : null;
    }

    public String getIconAssetUrl() {
        return j("iconAsset") ?
                (w("iconAsset")).g()
                : null;
    }

}
