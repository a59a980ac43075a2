/*
 * Persists house-ad run records in runHouseAdsData.xml and reads the ad catalogue from
 * houseAdsSettings.xml. saveRunAdsInfo keeps one APP_NODE per app id under an APPS_NODE container,
 * each holding a run counter, plus the last app id and the last run time in epoch milliseconds;
 * getRunHouseAdsInfo reads those same nodes back into a RunHouseAdsInfo. getHouseAdsSettingInfo is
 * independent of the other two and maps the settings file into a HouseAdsSettings. Errors are
 * logged and swallowed: the save writes nothing and the getters return null.
 */
package unnamed;

import java.util.Date;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HouseAdsStore {
    public static void saveRunAdsInfo(String appId) {
        try {
            Document doc;
            if (!FileUtils.isFileExist(AppConstants.FOLDER_APP, "runHouseAdsData.xml")) {
                //create xml document
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                doc = builder.newDocument();

                //root element Root
                Element root = doc.createElement(AppConstants.ROOT_NODE);

                //Apps element
                Element eApps = doc.createElement(AppConstants.APP_NODE);
                eApps.setAttribute("name", appId);
                eApps.setAttribute("value", "1");
                Element eParentApps = doc.createElement(AppConstants.APPS_NODE);
                eParentApps.appendChild(eApps);
                root.appendChild(eParentApps);

                //adsAppId element
                Element adsAppId = doc.createElement(AppConstants.ADS_APP_ID);
                adsAppId.setAttribute("value", appId);
                root.appendChild(adsAppId);

                //Last run time
                Element lastRunTime = doc.createElement(AppConstants.LAST_RUN_SETTING);
                // Date.getTime gives milliseconds since the epoch, which getRunHouseAdsInfo parses
                // back with Long.parseLong.
                lastRunTime.setAttribute("value", Long.toString(new Date().getTime()));
                root.appendChild(lastRunTime);

                doc.appendChild(root);
            } else {
                doc = XmlUtil.parseDocument(FileUtils.readFileAsString(AppConstants.FOLDER_APP, "runHouseAdsData.xml"));
                NodeList apps = doc.getDocumentElement().getElementsByTagName(AppConstants.APP_NODE);

                Element eApp;
                boolean isExist = false;
                for (int i = 0; i < apps.getLength(); i++) {
                    eApp = (Element) apps.item(i);
                    if (eApp.getAttribute("name").equals(appId)) {
                        // Each matching APP_NODE has its counter bumped, so a value of "3" becomes
                        // "4"; the new count is written back as a string.
                        int value = AppUtils.getInt(eApp.getAttribute("value")) + 1;
                        eApp.setAttribute("value", Integer.toString(value));
                        isExist = true;
                    }
                }

                if (!isExist) {
                    Element eNewApp = doc.createElement(AppConstants.APP_NODE);
                    eNewApp.setAttribute("name", appId);
                    eNewApp.setAttribute("value", "1");

                    // New apps go under the first APPS_NODE in the document; a file without one
                    // makes item(0) null, the append throws and nothing is saved.
                    doc.getElementsByTagName(AppConstants.APPS_NODE).item(0).appendChild(eNewApp);
                }

                // ADS_APP_ID and LAST_RUN_SETTING are overwritten on every successful call, so
                // they describe the most recent run; a file lacking either element throws here and
                // the save below is skipped.
                Element eAppId = (Element) doc.getDocumentElement().getElementsByTagName(AppConstants.ADS_APP_ID).item(0);
                eAppId.setAttribute("value", appId);

                Element lastRun = (Element) doc.getDocumentElement().getElementsByTagName(AppConstants.LAST_RUN_SETTING).item(0);
                lastRun.setAttribute("value", Long.toString(new Date().getTime()));
            }
            if (doc != null) {
                FileUtils.saveFile(AppUtils.serializeDocument(doc).getBytes(),AppConstants.FOLDER_APP, "runHouseAdsData.xml");
            }
        } catch (Throwable ex) {
            DebugUtils.showDebugTrace(ex);
        }
    }

    public static RunHouseAdsInfo getRunHouseAdsInfo() { // reads runHouseAdsData.xml
        RunHouseAdsInfo result = null;
        try {
            if (FileUtils.isFileExist(AppConstants.FOLDER_APP, "runHouseAdsData.xml")) {

                result = new RunHouseAdsInfo();
                result.appSettingList = new Vector<AppSetting>();
                Document doc = XmlUtil.parseDocument(FileUtils.readFileAsString(AppConstants.FOLDER_APP, "runHouseAdsData.xml"));

                // Only the value attribute is read from these two nodes; a last run value that is
                // not a whole number makes Long.parseLong throw and the method return null.
                result.lastRunAppId = XmlUtil.getValueOfAttribute(doc.getDocumentElement().getElementsByTagName(AppConstants.ADS_APP_ID), "value");
                result.lastRunDate = Long.parseLong(XmlUtil.getValueOfAttribute(doc.getDocumentElement().getElementsByTagName(AppConstants.LAST_RUN_SETTING), "value"));

                NodeList apps = doc.getDocumentElement().getElementsByTagName(AppConstants.APP_NODE);

                Element eApp;
                String name, value;
                // Counters stay as strings inside each AppSetting, in document order.
                for (int i = 0; i < apps.getLength(); i++) {
                    eApp = (Element) apps.item(i);
                    name = eApp.getAttribute("name");
                    value = eApp.getAttribute("value");
                    AppSetting appSetting = new AppSetting(name, value);
                    result.appSettingList.add(appSetting);
                }

            }
        } catch (Throwable ex) {
            DebugUtils.showDebugTrace(ex);
            result = null;
        }
        return result;
    }

    public static HouseAdsSettings getHouseAdsSettingInfo() { // reads houseAdsSettings.xml
        HouseAdsSettings result = null;
        AdsApp adsApp;
        try {
            if (FileUtils.isFileExist(AppConstants.FOLDER_APP, "houseAdsSettings.xml")) {

                result = new HouseAdsSettings();
                result.adsAppList = new Vector<AdsApp>();

                Document doc = XmlUtil.parseDocument(FileUtils.readFileAsString(AppConstants.FOLDER_APP, "houseAdsSettings.xml"));

                // Only the first VERSION and ROTATE_TIME elements count; if either is missing,
                // item(0) is null, calling getTextContent on it throws and the method returns
                // null. Integer.parseInt rejects text with surrounding whitespace, so the rotate
                // time must be written without it.
                result.version = ((Element) doc.getDocumentElement().getElementsByTagName(AppConstants.VERSION).item(0)).getTextContent();
                result.rotateTime = Integer.parseInt(((Element) doc.getDocumentElement().getElementsByTagName(AppConstants.ROTATE_TIME).item(0)).getTextContent());

                NodeList appDescriptors = doc.getDocumentElement().getElementsByTagName(AppConstants.APP_DESCRIPTOR);

                Element eApp; //AppDescriptor
                for (int i = 0; i < appDescriptors.getLength(); i++) {
                    eApp = (Element) appDescriptors.item(i);
                    adsApp = new AdsApp();
                    // AppUtils.populateHouseAds fills the new AdsApp from the AppDescriptor
                    // element, and its result is cast back to AdsApp before being added.
                    result.adsAppList.add((AdsApp) AppUtils.populateHouseAds(adsApp, eApp));
                }
            }
        } catch (Throwable ex) {
            DebugUtils.showDebugTrace(ex);
            result = null;
        }
        return result;
    }
}
