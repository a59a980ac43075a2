/*
 * Builds Country objects from the "Country" elements of country.xml, read from the app folder or,
 * when that copy is missing or empty, from the bundled resource. getCountryList fetches the text,
 * getCountryListByContent walks every matching element in document order, and Populate copies its
 * Name and Code attributes.
 */
package unnamed;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CountryLoader {
    public static Vector<Country> getCountryList() {
        String content = FileUtils.readFileAsString(AppConstants.FOLDER_APP, "country.xml");
        if (AppUtils.isNullOrEmpty(content)) {
            content = FileUtils.readResourceAsString("country.xml");
        }
        return getCountryListByContent(content);
    }

    public static Vector<Country> getCountryListByContent(String content) {
        Vector<Country> result = new Vector<Country>();
        try {
            Document doc = XmlUtil.parseDocument(content);
            if (doc != null) {
                // getElementsByTagName on the document matches Country elements at any depth, not
                // only direct children of the root.
                NodeList ndCountry = doc.getElementsByTagName("Country");
                int len = ndCountry.getLength();
                for (int i = 0; i < len; i++) {
                    result.add(Populate((Element) ndCountry.item(i)));
                }
            }
        } catch (Throwable ex) {
            DebugUtils.showDebugTrace(ex);
        }
        return result;
    }

    public static Country Populate(Element ndCountry) {
        Country result = null;
        try {
            result = new Country();
            // Under DOM rules a missing attribute gives an empty string here, not null.
            result.name = ndCountry.getAttribute("Name");
            result.code = ndCountry.getAttribute("Code");
        } catch (Throwable ex) {
            DebugUtils.showDebugTrace(ex);
            result = null;
        }
        return result;
    }
}
