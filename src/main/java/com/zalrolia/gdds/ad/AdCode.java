/*
 * Holds ad slot code strings for splash, reward, full-screen, banner and interaction ads, with
 * reward and full-screen split into vertical and horizontal variants, plus integer identifiers for
 * the ad kinds.
 */
package com.zalrolia.gdds.ad;

public class AdCode {
    public static String splash_code = "YOUR_SPLASH_CODE_ID";
    public static String reward_vertical_code = "YOUR_REWARD_VERTICAL_CODE_ID";
    public static String reward_horizontal_code = "YOUR_REWARD_HORIZONTAL_CODE_ID";
    public static String full_vertical_code = "YOUR_FULL_VERTICAL_CODE_ID";
    public static String full_horizontal_code = "YOUR_FULL_HORIZONTAL_CODE_ID";
    public static String banner_code = "YOUR_BANNER_CODE_ID";
    public static String interaction_code = "YOUR_INTERACTION_CODE_ID";

    /**
     * These run consecutively from 100 to 105, and no field here is final, so any caller can
     * reassign them.
     */
    public static int OPENADSDK = 100;
    public static int SplashAd = 101;
    public static int RewardVideoAd = 102;
    public static int FullScreenVideoAd = 103;
    public static int BannerExpressAd = 104;
    public static int InteractionAd = 105;
}
