/*
 * Stand-in for the billing helper's purchase record: its SKU and developer payload.
 */
package com.galrono.appleimovie.movieeditor.iaputils;

public class Purchase {
    private final String sku;
    private final String developerPayload;

    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
