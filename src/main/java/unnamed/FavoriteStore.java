/*
 * Keeps the user's favorite videos in favorite.xml as VIDEO_NODE children of one root element,
 * newest first. saveSongToFavorite rewrites the whole file on each call: it parses it, drops any
 * entry with the same VIDEO_ID, trims the list, puts the new entry at the front and serializes the
 * document back. checkFavorite, getFavorite and deleteSongFavorite reparse the file on every call
 * and share no in-memory state, and clearFavorite deletes the file so the next save starts a fresh
 * document.
 */
package unnamed;

import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FavoriteStore {

    //region method store to file
    public static void saveSongToFavorite(YoutubeVideo video) {
        try {
            // The very first save, or the first after clearFavorite, takes the else branch and
            // creates a new document holding only this video.
            if (FileUtils.isFileExist(AppFolders.getFolderApp("favorite.xml"), "favorite.xml")) {
                Element elementToRemove;
                Document doc = XmlUtil.parseDocument(FileUtils.readFileAsString(AppFolders.getFolderApp("favorite.xml"), "favorite.xml"));

                boolean exists = false;
                NodeList favoriteList = doc.getDocumentElement().getElementsByTagName(AppConstants.VIDEO_NODE);

                for (int i = 0; i < favoriteList.getLength(); i++) {
                    elementToRemove = (Element) favoriteList.item(i);
                    if (elementToRemove.getAttribute(AppConstants.VIDEO_ID).equals(video.getId())) {
                        doc.getDocumentElement().removeChild(elementToRemove);
                        exists = true;
                    }
                }

                // Trimming is skipped when a duplicate was removed, because removing it and adding
                // the new entry leave the count unchanged.
                if (!exists) {
                    // keep at most 200 entries, the new one included
                    for (int i = favoriteList.getLength() - 1; i >= AppConstants.FAVORITE_COUNT - 1; i--) {
                        doc.getDocumentElement().removeChild(favoriteList.item(i));
                    }
                }

                NodeList audioList = doc.getDocumentElement().getElementsByTagName(AppConstants.VIDEO_NODE);
                // The new element goes before the first remaining entry so the newest video is
                // first in file order, which is the order getFavorite returns; an empty root gets
                // it appended instead.
                if (audioList.getLength() > 0) {
                    doc.getDocumentElement().insertBefore(VideoXmlMapper.createXmlElement(video, doc, false), audioList.item(0));
                } else {
                    doc.getDocumentElement().appendChild(VideoXmlMapper.createXmlElement(video, doc, false));
                }
                FileUtils.saveFile(AppUtils.serializeDocument(doc).getBytes(), AppFolders.getFolderApp("favorite.xml"), "favorite.xml");
            } else {
                Element root = null;
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.newDocument();

                root = doc.createElement(AppConstants.ROOT_NODE);
                root.appendChild(VideoXmlMapper.createXmlElement(video, doc, false));

                doc.appendChild(root);
                FileUtils.saveFile(AppUtils.serializeDocument(doc).getBytes(), AppFolders.getFolderApp("favorite.xml"), "favorite.xml");
            }
        } catch (Throwable ex) {
            DebugUtils.showDebugTrace(ex);
        }
    }

    public static boolean checkFavorite(YoutubeVideo song) {
        boolean result = false;
        try {
            // Returns true at the first entry whose VIDEO_ID equals the song id; a missing file,
            // no match or any parse error gives false.
            if (FileUtils.isFileExist(AppFolders.getFolderApp("favorite.xml"), "favorite.xml")) {
                Document doc = XmlUtil.parseDocument(FileUtils.readFileAsString(AppFolders.getFolderApp("favorite.xml"), "favorite.xml"));
                NodeList favoriteList = doc.getDocumentElement().getElementsByTagName(AppConstants.VIDEO_NODE);

                Element ndFavorite;
                int len = favoriteList.getLength();
                for (int i = 0; i < len; i++) {
                    ndFavorite = (Element) favoriteList.item(i);
                    if (ndFavorite.getAttribute(AppConstants.VIDEO_ID).equals(song.getId())) {
                        result = true;
                        break;
                    }
                }
            }
        } catch (Throwable ex) {
            DebugUtils.showDebugTrace(ex);
            result = false;
        }
        return result;
    }

    public static Vector<YoutubeVideo> getFavorite() {
        Vector<YoutubeVideo> result = new Vector<YoutubeVideo>();
        try {
            if (FileUtils.isFileExist(AppFolders.getFolderApp("favorite.xml"), "favorite.xml")) {
                Document doc = XmlUtil.parseDocument(FileUtils.readFileAsString(AppFolders.getFolderApp("favorite.xml"), "favorite.xml"));
                // Entries come back in file order, newest first as saveSongToFavorite writes them;
                // elements that VideoXmlMapper.getVideoInfo maps to null are skipped, and a
                // failure keeps the videos read so far.
                NodeList favoriteList = doc.getElementsByTagName(AppConstants.VIDEO_NODE);
                for(int i=0; i<favoriteList.getLength(); i++) {
                    Element favorite = (Element) favoriteList.item(i);
                    YoutubeVideo video = VideoXmlMapper.getVideoInfo(favorite);
                    if(video != null){
                        result.add(video);
                    }
                }
            }
        } catch (Throwable ex) {
            DebugUtils.showDebugTrace(ex);
        }
        return result;
    }

    public static boolean deleteSongFavorite(YoutubeVideo video) {
        boolean result = false;
        try {
            if (FileUtils.isFileExist(AppFolders.getFolderApp("favorite.xml"), "favorite.xml")) {
                Document doc = XmlUtil.parseDocument(FileUtils.readFileAsString(AppFolders.getFolderApp("favorite.xml"), "favorite.xml"));
                NodeList favoriteList = doc.getDocumentElement().getElementsByTagName(AppConstants.VIDEO_NODE);

                Element favorite;
                int len = favoriteList.getLength();
                for(int i = len - 1; i >= 0; i--){ // from the end: a removal shifts a live list

                    favorite = (Element) favoriteList.item(i);

                    if(favorite.getAttribute(AppConstants.VIDEO_ID).equals(video.getId())){
                        doc.getDocumentElement().removeChild(favorite);
                    }
                }
                // The file is saved even when no entry matched, so true means the file existed and
                // nothing threw, not that the video was found.
                FileUtils.saveFile(AppUtils.serializeDocument(doc).getBytes(), AppFolders.getFolderApp("favorite.xml"), "favorite.xml");
                result = true;
            }
        } catch (Throwable ex) {
            DebugUtils.showDebugTrace(ex);
            result = false;
        }
        return result;
    }

    public static void clearFavorite() {
        try {
            if (FileUtils.isFileExist(AppFolders.getFolderApp("favorite.xml"), "favorite.xml")) {
                // Only the file is removed; checkFavorite then returns false and getFavorite an
                // empty list until the next save.
                FileUtils.removeFile(AppFolders.getFolderApp("favorite.xml"), "favorite.xml");
            }
        } catch (Throwable ex) {
            DebugUtils.showDebugTrace(ex);
        }
    }
//endregion

}
