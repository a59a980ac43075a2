/*
 * Builds a YoutubeConfig from XML by reflection, filling each declared field from the element
 * whose tag equals the field name.
 */
package unnamed;

import java.lang.reflect.Field;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SignalLoader {
	/**
	 * The app-folder copy takes precedence; the bundled resource is read only when that copy is
	 * empty or missing, and null is returned when both are.
	 */
	public static YoutubeConfig getSignal(){
		String signalFileName = AppUtils.getSignalConfig();
		String content = FileUtils.readFileAsString(AppConstants.FOLDER_APP, signalFileName);
		if (AppUtils.isNullOrEmpty(content))
			content = FileUtils.readResourceAsString(signalFileName);
		if(!AppUtils.isNullOrEmpty(content))
			return getSignal(content);
		
		return null;
	}
	
	public static YoutubeConfig getSignal(String content) {
		try {
			Document doc = XmlUtil.parseDocument(content);
			if(doc != null)
				return populate(new YoutubeConfig(), doc.getDocumentElement());
		} catch (Throwable e) {
			DebugUtils.showDebugTrace(e);
		}
		return null;
	}

	/**
	 * Each field outside the skip list needs a matching element: a missing one makes item(0) null,
	 * and the resulting error turns the whole result into null. setAccessible is not called, so
	 * each field set must be accessible from this class.
	 */
	private static YoutubeConfig populate(YoutubeConfig youtube,
			Element root){
		try {
			for (Field field : youtube.getClass().getDeclaredFields()) {
				String name = field.getName();
				if(name.equals("parseUserList") || 
						name.equals("parseTrackList") || 
							name.equals("parseSetList") || 
								name.equals("$change") || 
									name.equals("serialVersionUID") ||
										name.equals("parseGroupList"))
											continue;
				Element element = (Element) root.getElementsByTagName(field.getName()).item(0);
				field.set(youtube,
						AppUtils.toObject(field.getType(), element.getAttribute(AppConstants.PROP_VALUE)));				
			}
		} catch (Throwable e) {
			DebugUtils.showDebugTrace(e);
			youtube = null;
		}
		return youtube;
	}
}
