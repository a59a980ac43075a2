package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

public class XmlUtil {

    /** DOM of the XML text; null for null or empty text; throws when the text does not parse. */
    public static Document parseDocument(String xml) throws Exception {
        if (xml == null || xml.length() == 0) {
            return null;
        }
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)));
    }

    /** The attribute of the first element in the list. */
    public static String getValueOfAttribute(NodeList list, String attr) {
        return ((Element) list.item(0)).getAttribute(attr);
    }
}
