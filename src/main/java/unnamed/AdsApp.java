package unnamed;

/**
 * One AppDescriptor of houseAdsSettings.xml. AppUtils.populateHouseAds sets each field from the
 * value attribute of the child element with the same name, e.g. &lt;id value="..."/&gt;.
 */
public class AdsApp {
    public String id;
    public String name;
    public String link;
}
