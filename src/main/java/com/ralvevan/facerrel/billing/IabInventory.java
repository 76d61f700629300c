/*
 * Holds one owned item's SKU and store label, both set at construction and returned unchanged.
 */
package com.ralvevan.facerrel.billing;

/**
 * One owned item of the user's inventory: its SKU and the label the store gives it.
 */
public class IabInventory {
    String sku;
    String label;

    public IabInventory(String sku, String label) {
        this.sku = sku;
        this.label = label;
    }

    public String getSku() {
        return sku;
    }

    public String getLabel() {
        return label;
    }
}
