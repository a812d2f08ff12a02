/*
 * Stand-in for the billing helper's store details of one SKU.
 */
package com.galrono.appleimovie.movieeditor.iaputils;

public class SkuDetails {
    private final String price;

    public SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
