/*
 * Stores settings in settings.xml in the app folder, one element per setting whose tag name is the
 * key and whose name and value sit in attributes. saveSettingInfo creates or updates an element
 * and rewrites the whole file; getSettingInfo reads the first element with that tag back.
 */
package unnamed;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SettingsStore {

	/**
	 * The key becomes an element name, so it must be a valid XML name or createElement throws. A
	 * missing file starts a new document with only this setting; otherwise only the first element
	 * with the key's tag, at any depth, is updated.
	 */
	public static void saveSettingInfo(SettingInfo settingInfo) {
		try {
			Document doc;
			if (!FileUtils.isFileExist(AppConstants.FOLDER_APP,
					"settings.xml"))
				try {
					doc = DocumentBuilderFactory.newInstance()
							.newDocumentBuilder().newDocument();
					Element root = doc.createElement(AppConstants.ROOT_NODE);

					Element eSetting = doc.createElement(settingInfo.key);
					eSetting.setAttribute(AppConstants.SETTING_NAME, settingInfo.name);
					eSetting.setAttribute(AppConstants.SETTING_VALUE, settingInfo.value);
					root.appendChild(eSetting);
					doc.appendChild(root);
				} catch (Throwable throwable) {
					DebugUtils.showDebugTrace(throwable);
					return;
				}
			else {
				String content = FileUtils.readFileAsString(
						AppConstants.FOLDER_APP, "settings.xml");
				doc = XmlUtil.parseDocument(content);
				NodeList listSetting = doc.getDocumentElement()
						.getElementsByTagName(settingInfo.key);
				if (listSetting.getLength() > 0) {
					Element item = (Element) listSetting.item(0);
					item.setAttribute(AppConstants.SETTING_VALUE, settingInfo.value);
					item.setAttribute(AppConstants.SETTING_NAME, settingInfo.name);

				} else {
					Element eSetting = doc.createElement(settingInfo.key);
					eSetting.setAttribute(AppConstants.SETTING_NAME, settingInfo.name);
					eSetting.setAttribute(AppConstants.SETTING_VALUE, settingInfo.value);
					doc.getDocumentElement().appendChild(eSetting);
				}

			}
			if (doc == null)
				return;
			FileUtils.saveFile(AppUtils.serializeDocument(doc).getBytes(),
					AppConstants.FOLDER_APP, "settings.xml");

		} catch (Throwable e) {
			// Any failure, including a parse error, is only logged; unlike getSettingInfo, the
			// file is kept.
			DebugUtils.showDebugTrace(e);
		}
	}

	/**
	 * Returns null when the file is missing, the key has no element, or reading fails; a failed
	 * read also deletes the file.
	 */
	public static SettingInfo getSettingInfo(String key) {
		SettingInfo setting = null;
		if (!FileUtils.isFileExist(AppConstants.FOLDER_APP,
				"settings.xml")) {
			return null;
		}
		try {
			Document doc = XmlUtil.parseDocument(FileUtils.readFileAsString(
					AppConstants.FOLDER_APP, "settings.xml"));
			NodeList listSetting = doc.getDocumentElement()
					.getElementsByTagName(key);
			if (listSetting.getLength() > 0) {
				Element item = (Element) listSetting.item(0);
				setting = new SettingInfo();
				setting.key = key;
				setting.name = item.getAttribute(AppConstants.SETTING_NAME);
				setting.value = item.getAttribute(AppConstants.SETTING_VALUE);
			}
		} catch (Throwable e) {
			FileUtils.removeFile(AppConstants.FOLDER_APP,
					"settings.xml");
			DebugUtils.showDebugTrace(e);
			setting = null;
		}
		return setting;
	}
}
