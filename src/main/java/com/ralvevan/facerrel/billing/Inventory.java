/*
 * Indexes SKU details and owned purchases by SKU. Looking up an unknown SKU returns null.
 */
package com.ralvevan.facerrel.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's purchases and the store's SKU details, both by SKU.
 */
public class Inventory {
    Map<String, SkuDetails> skuMap = new HashMap<>();
    Map<String, IabInventory> purchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public IabInventory getDetails(String sku) {
        return purchaseMap.get(sku);
    }

    public List<IabInventory> getItems() {
        // Builds a fresh list on each call, in no set order; changing the list leaves the map
        // alone.
        return new ArrayList<>(purchaseMap.values());
    }

    public void addPurchase(IabInventory purchase) {
        // A second purchase with the same SKU replaces the first.
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
