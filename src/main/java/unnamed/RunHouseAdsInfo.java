/*
 * Plain holder of app settings and the last-run app id and time.
 */
package unnamed;

import java.util.Vector;

public class RunHouseAdsInfo {
    public Vector<AppSetting> appSettingList;
    public String lastRunAppId;
    public long lastRunDate;
}
