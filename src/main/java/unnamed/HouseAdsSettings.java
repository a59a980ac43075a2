/*
 * Holder for house ads: the app list, a version string and rotateTime.
 */
package unnamed;

import java.util.Vector;

public class HouseAdsSettings {
    public Vector<AdsApp> adsAppList;
    public String version;
    public int rotateTime;
}
