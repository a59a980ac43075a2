/*
 * Plain public-field holder of remote settings: ad display switches, ad-type strings, ad unit ids,
 * data version strings and update-prompt text. Only ShowAdsInRunningTime and
 * ShowAdsInRunningRepeatTime have explicit starting values. Every other flag starts false and
 * every string starts null until something assigns it.
 */
package unnamed;

@SuppressWarnings("unused")
public class VersionInfo {
    // Ads
    public int ShowAdsInRunningTime = 10000;
    public int ShowAdsInRunningRepeatTime = 300000;
    public boolean ShowIntersitialAdsWhenStart;
    public boolean ShowIntersitialAdsWhenExit;
    public boolean ShowIntersitialAdsMore;
    public boolean ShowRewardedVideoWhenStart;
    public boolean ShowRewardedVideoWhenExit;
    public boolean ShowBannerAds;
    public boolean EnableAutoRate;
    public boolean ShowNativeAds;
    public boolean ShowUpdateApp;
    public boolean EnableDownload;
    public String BannerTypes;
    public String AdsBannerTypeWhenRunning;
    public String AdsIntersitialTypeWhenRunning;
    public String AdsOtherTypeWhenRunning;
    public boolean EnableBackground;

    // Ads Id
    public String FANBannerId;
    public String FANNativeId;
    public String FANIntersitialId;
    public String AmazonAdsKey;


    // Data version
    public String AppVersion;
    public String SignalVersion;
    public String MusicDataVersion;
    public String ArtistDataVersion;
    public String Version;
    public String PopupAdVersion;
    public String ParseCodeVersion;

    // Extension
    public String AppLink;
    public String SupportEmail;
    public String UpdateAppTitle;
    public String UpdateAppMsg;
}
