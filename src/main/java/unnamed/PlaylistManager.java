/*
 * Keeps all playlists in one XML file, play_lists.xml in the app folder, where each playlist
 * element carries Id, Name and Type attributes and holds its songs as video elements. Each public
 * method parses the whole file, searches or edits the DOM, and writes the whole document back, so
 * no state is held between calls. Reading songs goes through VideoXmlMapper.getVideoInfo and
 * adding them through VideoXmlMapper.createXmlElement, so those two must agree on element layout.
 * A file that fails to parse is deleted, which drops every stored playlist.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PlaylistManager {

	/**
	 * Creates or updates the entry whose Id equals playlist.id, and returns true only when the
	 * file is written. Type is stored as the enum ordinal: the third PlaylistType constant is
	 * written as "2" and read back through values()[2], so reordering the enum changes what stored
	 * files mean.
	 */
	public static boolean savePlaylistInfo(Playlist playlist) {
		Document doc = null;
		// With no file yet, a fresh document holding only this playlist is built, so no existing
		// entry has to be searched.
		if (!FileUtils.isFileExist(AppFolders.getFolderApp("play_lists.xml"),
				"play_lists.xml")) {

			try {
				doc = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder().newDocument();
				Element root = doc.createElement(AppConstants.ROOT_NODE);

				Element ePlaylist = doc.createElement(AppConstants.PLAYLIST_NODE);
				ePlaylist.setAttribute("Id", playlist.id);
				ePlaylist.setAttribute("Name", playlist.name);
				ePlaylist.setAttribute("Type",
						Integer.toString(playlist.type.ordinal()));
				root.appendChild(ePlaylist);
				doc.appendChild(root);
			} catch (Throwable e) {
				DebugUtils.showDebugTrace(e);
				return false;
			}

		} else {
			String content = FileUtils.readFileAsString(
					AppFolders.getFolderApp("play_lists.xml"),
					"play_lists.xml");
			try {
				doc = XmlUtil.parseDocument(content);
			} catch (Throwable e) {
				FileUtils.removeFile(
						AppFolders.getFolderApp("play_lists.xml"),
						"play_lists.xml");
				DebugUtils.showDebugTrace(e);
				return false;
			}

			// getElementsByTagName matches playlist elements at any depth below the root, not only
			// direct children.
			NodeList listPlaylist = doc.getDocumentElement()
					.getElementsByTagName(AppConstants.PLAYLIST_NODE);
			Element ePlaylist = null;
			// The loop does not stop at a match, so when two entries share an Id the last one is
			// updated; the other lookups in this class follow the same rule.
			for (int i = 0, size = listPlaylist.getLength(); i < size; i++) {
				Element item = (Element) listPlaylist.item(i);
				if (item.getAttribute("Id").equals(playlist.id)) {
					ePlaylist = item;
				}
			}

			if (ePlaylist != null) {
				ePlaylist.setAttribute("Name", playlist.name);
				ePlaylist.setAttribute("Type",
						Integer.toString(playlist.type.ordinal()));
			} else {
				ePlaylist = doc.createElement(AppConstants.PLAYLIST_NODE);
				ePlaylist.setAttribute("Id", playlist.id);
				ePlaylist.setAttribute("Name", playlist.name);
				ePlaylist.setAttribute("Type",
						Integer.toString(playlist.type.ordinal()));
				doc.getDocumentElement().appendChild(ePlaylist);
			}

		}
		if (doc == null) {
			return false;
		}
		// The serialized document overwrites the whole file; a write failure is logged and yields
		// false.
		try {
			FileUtils.saveFile(
					AppUtils.serializeDocument(doc).getBytes(),
					AppFolders.getFolderApp("play_lists.xml"),
					"play_lists.xml");
			return true;
		} catch (Throwable e) {
			DebugUtils.showDebugTrace(e);
		}

		return false;

	}

	/**
	 * Returns every stored playlist with its songs loaded, or an empty vector when the file does
	 * not exist.
	 */
	public static Vector<Playlist> getAllPlaylists() {
		Vector<Playlist> listPlaylist = new Vector<Playlist>();
		if (FileUtils.isFileExist(
				AppFolders.getFolderApp("play_lists.xml"),
				"play_lists.xml")) {
			try {
				Document doc = XmlUtil.parseDocument(FileUtils
						.readFileAsString(AppFolders
								.getFolderApp("play_lists.xml"),
								"play_lists.xml"));
				NodeList nodePlaylists = doc.getDocumentElement()
						.getElementsByTagName(AppConstants.PLAYLIST_NODE);
				for (int i = 0, size = nodePlaylists.getLength(); i < size; i++) {
					Element ePlaylist = (Element) nodePlaylists.item(i);
					Playlist playlist = new Playlist();
					playlist.id = ePlaylist.getAttribute("Id");
					playlist.name = ePlaylist.getAttribute("Name");
					// The Type attribute is used as an index into the enum constants; a non-number
					// or out-of-range value throws and lands in the catch below.
					playlist.type = AppConstants.PlaylistType.values()[Integer
							.parseInt(ePlaylist.getAttribute("Type"))];

					Vector<YoutubeVideo> vecSong = getSongsByPlaylistElement(ePlaylist);
					// imageUrl, songCount and firstSongId come from the first song only when there
					// are songs; otherwise they keep the Playlist defaults.
					if (vecSong.size() > 0) {
						playlist.imageUrl = vecSong.elementAt(0).getThumbnail();
						playlist.songCount = vecSong.size();
						playlist.firstSongId = vecSong.elementAt(0).getId();
					}
					playlist.songList = vecSong;
					listPlaylist.add(playlist);
				}

			} catch (Throwable e) {
				// Any error deletes the file, yet playlists built before it stay in the result: if
				// the third entry's Type is broken, the first two are returned.
				DebugUtils.showDebugTrace(e);
				FileUtils.removeFile(
						AppFolders
								.getFolderApp("play_lists.xml"),
						"play_lists.xml");
			}
		}
		return listPlaylist;
	}

	/**
	 * Returns the songs of the playlist whose Id equals playlistId, or an empty vector when the
	 * file is missing, no entry matches, or reading fails.
	 */
	public static Vector<YoutubeVideo> getSongsInPlaylist(String playlistId) {
		Vector<YoutubeVideo> vecSong = new Vector<YoutubeVideo>();
		if (FileUtils.isFileExist(
				AppFolders.getFolderApp("play_lists.xml"),
				"play_lists.xml")) {
			try {
				Document doc = XmlUtil.parseDocument(FileUtils
						.readFileAsString(AppFolders
								.getFolderApp("play_lists.xml"),
								"play_lists.xml"));
				NodeList nodePlaylists = doc.getDocumentElement()
						.getElementsByTagName(AppConstants.PLAYLIST_NODE);
				Element ePlaylist = null;
				for (int i = 0, size = nodePlaylists.getLength(); i < size; i++) {
					Element item = (Element) nodePlaylists.item(i);
					if (item.getAttribute("Id").equals(playlistId)) {
						ePlaylist = item;
					}
				}
				if (ePlaylist != null) {
					vecSong = getSongsByPlaylistElement(ePlaylist);
				}

			} catch (Throwable e) {
				DebugUtils.showDebugTrace(e);
				FileUtils.removeFile(
						AppFolders
								.getFolderApp("play_lists.xml"),
						"play_lists.xml");
			}
		}
		return vecSong;
	}

	/**
	 * Maps each video element at any depth under the playlist through VideoXmlMapper.getVideoInfo,
	 * leaving out null results, so the count can be below the number of elements.
	 */
	private static Vector<YoutubeVideo> getSongsByPlaylistElement(
			Element elePlaylist) {
		Vector<YoutubeVideo> vecSong = new Vector<YoutubeVideo>();
		NodeList nodeVideos = elePlaylist.getElementsByTagName(AppConstants.VIDEO_NODE);
		for (int i = 0, size = nodeVideos.getLength(); i < size; i++) {
			Element eVideo = (Element) nodeVideos.item(i);
			YoutubeVideo youtubeVideo = VideoXmlMapper.getVideoInfo(eVideo);
			if (youtubeVideo != null) {
				vecSong.add(youtubeVideo);
			}
		}
		return vecSong;
	}

	/**
	 * Filters by enum identity; each call parses the whole file again, songs included.
	 */
	public static Vector<Playlist> getAllPlaylists(AppConstants.PlaylistType type) {
		Vector<Playlist> vecPlaylist = new Vector<Playlist>();
		Vector<Playlist> vecLastPlaylist = getAllPlaylists();
		for (int i = 0, size = vecLastPlaylist.size(); i < size; i++) {
			Playlist playlist = vecLastPlaylist.elementAt(i);
			if (playlist.type == type) {
				vecPlaylist.add(playlist);
			}
		}
		return vecPlaylist;
	}

	/**
	 * A song whose VideoId is already in the playlist is not added again, and that case still
	 * returns true. Without the file or the playlist nothing is added and false is returned.
	 */
	public static boolean addSongToPlaylist(YoutubeVideo song, String playlistId) {
		if (FileUtils.isFileExist(
				AppFolders.getFolderApp("play_lists.xml"),
				"play_lists.xml")) {

			String content = FileUtils.readFileAsString(
					AppFolders.getFolderApp("play_lists.xml"),
					"play_lists.xml");
			Document doc = null;
			try {
				doc = XmlUtil.parseDocument(content);
			} catch (Throwable e) {
				FileUtils.removeFile(
						AppFolders.getFolderApp("play_lists.xml"),
						"play_lists.xml");
				DebugUtils.showDebugTrace(e);
				return false;
			}

			NodeList listPlaylist = doc.getDocumentElement()
					.getElementsByTagName(AppConstants.PLAYLIST_NODE);
			Element ePlaylist = null;
			for (int i = 0; i < listPlaylist.getLength(); i++) {
				Element item = (Element) listPlaylist.item(i);
				if (item.getAttribute("Id").equals(playlistId)) {
					ePlaylist = item;
				}
			}

			if (ePlaylist != null) {
				NodeList listVideo = ePlaylist.getElementsByTagName(AppConstants.VIDEO_NODE);
				for (int i = 0; i < listVideo.getLength(); i++) {
					Element eVideo = (Element) listVideo.item(i);
					// Compares the VIDEO_ID attribute, which createXmlElement writes from getId,
					// with song.getId().
					if (eVideo.getAttribute(AppConstants.VIDEO_ID).equals(song.getId())) {
						return true;
					}
				}
				// The song is appended with isOffline false, so any IsOffline child gets "false"
				// whatever the song itself holds.
				ePlaylist
						.appendChild(VideoXmlMapper
								.createXmlElement(song, doc, false));
				try {
					FileUtils.saveFile(
							AppUtils.serializeDocument(doc).getBytes(),
							AppFolders
									.getFolderApp("play_lists.xml"),
							"play_lists.xml");
				} catch (Throwable e) {
					DebugUtils.showDebugTrace(e);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes video elements with the given VIDEO_ID from one playlist and rewrites the file.
	 * Returns true when the file or playlist is missing; false only when parsing or saving fails.
	 */
	public static boolean removeSongInPlaylist(String videoId,
			String playlistId) {
		if (FileUtils.isFileExist(
				AppFolders.getFolderApp("play_lists.xml"),
				"play_lists.xml")) {

			String content = FileUtils.readFileAsString(
					AppFolders.getFolderApp("play_lists.xml"),
					"play_lists.xml");
			Document doc = null;
			try {
				doc = XmlUtil.parseDocument(content);
			} catch (Throwable e) {
				FileUtils.removeFile(
						AppFolders.getFolderApp("play_lists.xml"),
						"play_lists.xml");
				DebugUtils.showDebugTrace(e);
				return false;
			}

			NodeList listPlaylist = doc.getDocumentElement()
					.getElementsByTagName(AppConstants.PLAYLIST_NODE);
			Element ePlaylist = null;
			for (int i = 0; i < listPlaylist.getLength(); i++) {
				Element item = (Element) listPlaylist.item(i);
				if (item.getAttribute("Id").equals(playlistId)) {
					ePlaylist = item;
				}
			}

			if (ePlaylist != null) {
				NodeList listVideo = ePlaylist.getElementsByTagName(AppConstants.VIDEO_NODE);
				// the list is live, so its length is read again on every pass
				for (int i = 0; i < listVideo.getLength(); i++) {
					Element eVideo = (Element) listVideo.item(i);
					if (eVideo.getAttribute(AppConstants.VIDEO_ID).equals(videoId)) {
						ePlaylist.removeChild(eVideo);
					}
				}

				try {
					FileUtils.saveFile(
							AppUtils.serializeDocument(doc).getBytes(),
							AppFolders
									.getFolderApp("play_lists.xml"),
							"play_lists.xml");
				} catch (Throwable e) {
					DebugUtils.showDebugTrace(e);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Removes every entry with the given Id. Serializing or writing errors are not caught here but
	 * thrown to the caller; a parse failure still deletes the file and returns false.
	 */
	public static boolean removePlaylist(String playlistId) throws IOException,
			TransformerFactoryConfigurationError, TransformerException {
		if (FileUtils.isFileExist(
				AppFolders.getFolderApp("play_lists.xml"),
				"play_lists.xml")) {
			String content = FileUtils.readFileAsString(
					AppFolders.getFolderApp("play_lists.xml"),
					"play_lists.xml");
			Document doc = null;
			try {
				doc = XmlUtil.parseDocument(content);
			} catch (Throwable e) {
				FileUtils.removeFile(
						AppFolders.getFolderApp("play_lists.xml"),
						"play_lists.xml");
				DebugUtils.showDebugTrace(e);
				return false;
			}

			NodeList listPlaylist = doc.getDocumentElement()
					.getElementsByTagName(AppConstants.PLAYLIST_NODE);
			boolean modify = false;
			// the list is live, so its length is read again on every pass
			for (int i = 0; i < listPlaylist.getLength(); i++) {
				Element item = (Element) listPlaylist.item(i);
				if (item.getAttribute("Id").equals(playlistId)) {
					// removeChild is called on the root, so this relies on playlist elements being
					// direct children of the root, as the save methods create them.
					doc.getDocumentElement().removeChild(item);
					modify = true;

				}
			}
			// The file is written only when an entry was removed; a missing file or unknown Id
			// returns true untouched.
			if (modify) {
				FileUtils.saveFile(
						AppUtils.serializeDocument(doc).getBytes(),
						AppFolders.getFolderApp("play_lists.xml"),
						"play_lists.xml");
			}

		}
		return true;
	}

	/**
	 * Removes the song with the given SONG_ID from each playlist whose Type is Offline, looking up
	 * SONG_NODE elements rather than the VIDEO_NODE elements the other song methods use.
	 */
	public static boolean removeSongInOfflinePlaylist(String songId) {
		if (FileUtils.isFileExist(
				AppFolders.getFolderApp("play_lists.xml"),
				"play_lists.xml")) {

			String content = FileUtils.readFileAsString(
					AppFolders.getFolderApp("play_lists.xml"),
					"play_lists.xml");
			Document doc = null;
			try {
				doc = XmlUtil.parseDocument(content);
			} catch (Throwable e) {
				FileUtils.removeFile(
						AppFolders.getFolderApp("play_lists.xml"),
						"play_lists.xml");
				DebugUtils.showDebugTrace(e);
				return false;
			}

			NodeList listPlaylist = doc.getDocumentElement()
					.getElementsByTagName(AppConstants.PLAYLIST_NODE);
			for (int i = 0; i < listPlaylist.getLength(); i++) {
				Element ePlaylist = (Element) listPlaylist.item(i);
				// Type is decoded as in getAllPlaylists, but outside any try block, so a bad value
				// throws to the caller.
				AppConstants.PlaylistType type = AppConstants.PlaylistType.values()[Integer
						.parseInt(ePlaylist.getAttribute("Type"))];
				if (type == AppConstants.PlaylistType.Offline) {
					NodeList listSong = ePlaylist.getElementsByTagName(AppConstants.SONG_NODE);
					// the list is live, so its length is read again on every pass
					for (int j = 0; j < listSong.getLength(); j++) {
						Element eSong = (Element) listSong.item(j);
						if (eSong.getAttribute(AppConstants.SONG_ID).equals(songId)) {
							ePlaylist.removeChild(eSong);
						}
					}
				}
			}
			// The file is rewritten whether or not a song was removed; only a write failure
			// returns false.
			try {
				FileUtils.saveFile(
						AppUtils.serializeDocument(doc).getBytes(),
						AppFolders.getFolderApp("play_lists.xml"),
						"play_lists.xml");
			} catch (Throwable e) {
				DebugUtils.showDebugTrace(e);
				return false;
			}

		}
		return true;
	}
}
