/*
 * Converts song data into and out of YoutubeVideo objects: JSON song lists from the app folder or
 * a bundled resource become vectors of videos, and video elements in playlist XML are read and
 * written field by field through reflection. getVideoInfo and createXmlElement skip the same field
 * names and use one child element per field with the value in the PROP_VALUE attribute, so an
 * element written by one is read back by the other.
 */
package unnamed;

import java.lang.reflect.Field;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VideoXmlMapper {
	/**
	 * Prefers the app-folder file and falls back to the bundled resource; an empty vector means
	 * neither had content.
	 */
	public static Vector<YoutubeVideo> getSongList(String fileName) {
		Vector<YoutubeVideo> vecSong = new Vector<YoutubeVideo>();
		String content = FileUtils.readFileAsString(AppConstants.FOLDER_APP, fileName);
		if (AppUtils.isNullOrEmpty(content))
			content = FileUtils.readResourceAsString(fileName);
		if(!AppUtils.isNullOrEmpty(content))
			return getSongListByContent(content);
		return vecSong;	
	}
	
	/**
	 * Same as getSongList but without the resource fallback.
	 */
	public static Vector<YoutubeVideo> getSongListInStorage(String fileName) {
		Vector<YoutubeVideo> vecSong = new Vector<YoutubeVideo>();
		String content = FileUtils.readFileAsString(AppConstants.FOLDER_APP, fileName);
		if(!AppUtils.isNullOrEmpty(content))
			return getSongListByContent(content);
		return vecSong;	
	}
	
	/**
	 * Expects a JSON object whose "Data" array holds one object per song. The Id is decrypted
	 * before use and also fills the thumbnail URL. When the parser returns null the vector is
	 * empty, while any error discards songs already parsed and returns null.
	 */
	public static Vector<YoutubeVideo> getSongListByContent(String data) {
		Vector<YoutubeVideo> vecSong = new Vector<YoutubeVideo>();
		try {
			Crypto crypto = new Crypto();
			JSONObject jsonSong = JsonUtil.parseJSONObject(data);
			if(jsonSong != null){
				JSONArray array = JsonUtil.getJsonArray(jsonSong, "Data");
				for (int i = 0, size = array.length(); i < size; i++) {
					YoutubeVideo video = new YoutubeVideo();
					JSONObject objSong = array.getJSONObject(i);
					video.setDecrypt(false);
					String videoId = new String(crypto.decrypt(JsonUtil.getValueJsonObject(objSong,
							"Id")));
					video.setId(videoId);
					video.setTitle(JsonUtil.getValueJsonObject(objSong,
							"Title"));
					video.setGenre(JsonUtil.getValueJsonObject(objSong,
							"Genre"));
					video.setArtist(JsonUtil.getValueJsonObject(objSong,
							"Artist"));
					video.setThumbnail(String.format(
							"http://i.ytimg.com/vi/%s/default.jpg", videoId));
					video.setAuthorId(JsonUtil.getValueJsonObject(objSong,
							"AuthorId"));
					video.setDuration(AppUtils.parseInt(JsonUtil.getValueJsonObject(
							objSong, "Duration")));	
					vecSong.add(video);
				}
			}
		} catch (Throwable e) {
			DebugUtils.showDebugTrace(e);
			vecSong = null;
		}
		return vecSong;
	}
	
	/**
	 * Fields with no matching child element keep the values a new YoutubeVideo starts with; a
	 * reflection or conversion error returns null, which getSongsByPlaylistElement skips.
	 */
	public static YoutubeVideo getVideoInfo(Element eVideo) {
		YoutubeVideo video = new YoutubeVideo();
		Class<?> youtubeClass = video.getClass();
		try {
			for (Field field : youtubeClass.getDeclaredFields()) {
				field.setAccessible(true);
				String name = field.getName();
				if (name.equals("UrlDownload") || name.equals("$change")
						|| name.equals("Description")
						|| name.equals("NumDislikes")
						|| name.equals("NumLikes") || name.equals("IsItunes")
						|| name.equals("IsDeleted"))
					continue;

				NodeList nodeList = eVideo.getElementsByTagName(name);
				if (nodeList.getLength() > 0) {
					field.set(video, AppUtils.toObject(field.getType(), XmlUtil
									.getValueOfAttribute(nodeList, AppConstants.PROP_VALUE)));
				}
			}
		} catch (Exception e) {
			DebugUtils.showDebugTrace(e);
			video = null;
		}
		return video;
	}

	/**
	 * A field named X holding 42 becomes child element X with PROP_VALUE "42", a null field
	 * becomes "", and getVideoInfo turns "42" back through AppUtils.toObject for the field's type.
	 * A field named IsOffline is written from the isOffline argument, not from the object; any
	 * error returns null.
	 */
	public static Element createXmlElement(YoutubeVideo video, Document doc,
			boolean isOffline) {
		Element eVideo;
		Class<?> youtubeClass = video.getClass();
		try {
			eVideo = doc.createElement(AppConstants.VIDEO_NODE);
			eVideo.setAttribute(AppConstants.VIDEO_ID, video.getId());
			for (Field field : youtubeClass.getDeclaredFields()) {
				field.setAccessible(true);
				String name = field.getName();
				if (name.equals("UrlDownload") || name.equals("$change")
						|| name.equals("Description")
						|| name.equals("NumDislikes")
						|| name.equals("NumLikes") || name.equals("IsItunes")
						|| name.equals("IsDeleted"))
					continue;
				if (name.equals("IsOffline")) {
					Element eleValue = doc.createElement(name);
					eleValue.setAttribute(AppConstants.PROP_VALUE,
							String.valueOf(isOffline));
					eVideo.appendChild(eleValue);
				} else {
					String value = field.get(video) == null ? "" : field.get(
							video).toString();
					Element eleValue = doc.createElement(name);
					eleValue.setAttribute(AppConstants.PROP_VALUE, value);
					eVideo.appendChild(eleValue);
				}

			}
		} catch (Exception e) {
			DebugUtils.showDebugTrace(e);
			eVideo = null;
		}
		return eVideo;
	}

	
}
