/*
 * Holds public static, non-final ad unit identifier strings, so any code can read them or reassign
 * them at runtime.
 */
package com.prirodor.lol.mysdk.utils;

public class AdsConfig {

    public static String nativeBannerFB = "YOUR_PLACEMENT_ID";
    public static String nativeFB = "YOUR_PLACEMENT_ID";
    public static String bannerFB = "YOUR_PLACEMENT_ID";

    public static String bannerAdsmob1 = "YOUR_ADMOB_BANNER_UNIT_ID";
    public static String bannerAdsmob2 = "YOUR_ADMOB_BANNER_UNIT_ID";

    public static String nativeAdmodb = "ca-app-pub-3940256099942544/2247696110";




}
