/*
 * Static switches for which ads run. Each is read afresh from AppConfig.getVersionInfo on every
 * call, so they follow whatever config is cached there and reload after AppConfig.resetData. The
 * boolean getters pass config flags straight through; the network getters compare a config string
 * with the two constants.
 */
package unnamed;

import com.amazon.device.ads.AdRegistration;

/**
 * Ads switches read from the version config. The "...TypeWhenRunning" values name an ad network
 * with the type strings AdsViewBanner uses: "fan" or "amazon".
 */
public class AdsSettings {
    /**
     * The comparisons put the constant first, so a null config string gives false instead of
     * throwing.
     */
    private static final String FAN = "fan";
    private static final String AMAZON = "amazon";

    public static boolean isShowBannerAds() {
        return AppConfig.getVersionInfo().ShowBannerAds;
    }

    public static boolean isShowNativeAds() {
        return AppConfig.getVersionInfo().ShowNativeAds;
    }

    public static boolean isShowIntersitialAdsMore() {
        return AppConfig.getVersionInfo().ShowIntersitialAdsMore;
    }

    public static boolean isShowIntersitialAdsWhenExit() {
        return AppConfig.getVersionInfo().ShowIntersitialAdsWhenExit;
    }

    public static boolean isShowRewardedVideoWhenStart() {
        return AppConfig.getVersionInfo().ShowRewardedVideoWhenStart;
    }

    public static boolean isShowRewardedVideoWhenExit() {
        return AppConfig.getVersionInfo().ShowRewardedVideoWhenExit;
    }

    public static boolean isShowUpdateApp() {
        return AppConfig.getVersionInfo().ShowUpdateApp;
    }

    /**
     * For each slot the FAN and Amazon checks cannot both be true, and both are false for any
     * other or missing value.
     */
    public static boolean isFANBannerAdsShowInRunning() {
        return FAN.equals(AppConfig.getVersionInfo().AdsBannerTypeWhenRunning);
    }

    public static boolean isAmazonBannerAdsShowInRunning() {
        return AMAZON.equals(AppConfig.getVersionInfo().AdsBannerTypeWhenRunning);
    }

    public static boolean isFANIntersitialAdsShowInRunning() {
        return FAN.equals(AppConfig.getVersionInfo().AdsIntersitialTypeWhenRunning);
    }

    public static boolean isAmazonIntersitialAdsShowInRunning() {
        return AMAZON.equals(AppConfig.getVersionInfo().AdsIntersitialTypeWhenRunning);
    }

    public static boolean isOtherRunningFAN() {
        return FAN.equals(AppConfig.getVersionInfo().AdsOtherTypeWhenRunning);
    }

    public static boolean isOtherRunningAmazon() {
        return AMAZON.equals(AppConfig.getVersionInfo().AdsOtherTypeWhenRunning);
    }

    public static void registerAmazonAds() {
        // Passes the configured key to the Amazon ads SDK through AdRegistration.
        AdRegistration.setAppKey(AppConfig.getVersionInfo().AmazonAdsKey);
    }
}
