/*
 * Stand-in for the billing helper's inventory: the purchases and store details it holds by SKU.
 * The billing stand-in hands out an empty one; only a test's own call adds a purchase.
 */
package com.galrono.appleimovie.movieeditor.iaputils;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        // No store is reached, so no SKU has details.
        return null;
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
