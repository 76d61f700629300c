/*
 * Parses a billing SKU JSON string into fields and keeps the raw text for toString. Missing keys
 * become empty strings through optString, so only malformed JSON throws.
 */
package com.ralvevan.facerrel.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app billing SKU and its details.
 */
public class SkuDetails {
    String itemType;
    String productId;
    String skuType;
    String price;
    String title;
    String description;
    String json;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        this.json = jsonSkuDetails;
        // Parsing runs after itemType and json are stored, and a parse failure aborts construction
        // with JSONException.
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
        skuType = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
