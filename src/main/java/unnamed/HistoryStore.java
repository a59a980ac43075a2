/*
 * Keeps recently played videos in history.xml as VIDEO_NODE children of one root element, most
 * recent first, capped by HISTORY_COUNT. saveSongToHistory parses the file, removes any entry with
 * the song's VIDEO_ID, trims the list when nothing was removed, inserts the new entry at the front
 * and writes the whole document back; a missing file yields a new document holding just that
 * entry. deleteSongHistory and getHistory reparse the file on each call, and clearHistory deletes
 * it.
 */
package unnamed;

import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HistoryStore {
    public static void saveSongToHistory(YoutubeVideo song) {
        try {
            if (FileUtils.isFileExist(AppFolders.getFolderApp("history.xml"), "history.xml")) {
                Element elementToRemove;

                // A file that fails to parse ends in the catch below, so the song is not recorded
                // and the file is left as it was.
                Document doc = XmlUtil.parseDocument(FileUtils.readFileAsString(AppFolders.getFolderApp("history.xml"), "history.xml"));

                boolean exists = false;
                NodeList historyList = doc.getDocumentElement().getElementsByTagName(AppConstants.VIDEO_NODE);
                int len = historyList.getLength();
                for (int i = len - 1; i >= 0; i--) { // from the end: a removal shifts a live list
                    elementToRemove = (Element) historyList.item(i);
                    if (elementToRemove.getAttribute(AppConstants.VIDEO_ID).equals(song.getId())) {
                        doc.getDocumentElement().removeChild(elementToRemove);
                        exists = true;
                    }
                }

                // A replay moves the video to the front: its old entry was removed, so the count
                // stays the same and no trim is needed.
                if (!exists) {
                    // keep at most 200 entries, the new one included
                    for (int i = historyList.getLength() - 1; i >= AppConstants.HISTORY_COUNT - 1; i--) {
                        doc.getDocumentElement().removeChild(historyList.item(i));
                    }
                }

                NodeList audioList = doc.getDocumentElement().getElementsByTagName(AppConstants.VIDEO_NODE);
                if (audioList.getLength() > 0) {
                    // Inserting before the first remaining entry is what keeps the file in
                    // most-recent-first order.
                    doc.getDocumentElement().insertBefore(VideoXmlMapper.createXmlElement(song, doc, false), audioList.item(0));
                } else {
                    doc.getDocumentElement().appendChild(VideoXmlMapper.createXmlElement(song, doc, false));
                }
                FileUtils.saveFile(AppUtils.serializeDocument(doc).getBytes(), AppFolders.getFolderApp("history.xml"), "history.xml");
            } else {
                Element root = null;
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.newDocument();

                root = doc.createElement(AppConstants.ROOT_NODE);
                root.appendChild(VideoXmlMapper.createXmlElement(song, doc, false));

                doc.appendChild(root);
                FileUtils.saveFile(AppUtils.serializeDocument(doc).getBytes(), AppFolders.getFolderApp("history.xml"), "history.xml");
            }
        } catch (Throwable ex) {
            DebugUtils.showDebugTrace(ex);
        }
    }

    public static boolean deleteSongHistory(YoutubeVideo song) {
        boolean result = false;
        try {
            if (FileUtils.isFileExist(AppFolders.getFolderApp("history.xml"), "history.xml")) {
                Document doc = XmlUtil.parseDocument(FileUtils.readFileAsString(AppFolders.getFolderApp("history.xml"), "history.xml"));
                NodeList historyList = doc.getDocumentElement().getElementsByTagName(AppConstants.VIDEO_NODE);

                Element audioElement;
                int len = historyList.getLength();
                for(int i = len - 1; i >= 0; i--) { // from the end: a removal shifts a live list
                    audioElement =  (Element) historyList.item(i);
                    if(audioElement.getAttribute(AppConstants.VIDEO_ID).equals(song.getId())) {
                        doc.getDocumentElement().removeChild(audioElement);
                    }
                }
                // The file is rewritten even when no entry matched; true only says the file
                // existed and nothing threw.
                FileUtils.saveFile(AppUtils.serializeDocument(doc).getBytes(), AppFolders.getFolderApp("history.xml"), "history.xml");
                result = true;
            }
        } catch (Throwable ex) {
            DebugUtils.showDebugTrace(ex);
            result = false;
        }
        return result;
    }

    public static Vector<YoutubeVideo> getHistory() {
        Vector<YoutubeVideo> result = new Vector<YoutubeVideo>();
        try {
            if (FileUtils.isFileExist(AppFolders.getFolderApp("history.xml"), "history.xml")) {
                Document doc = XmlUtil.parseDocument(FileUtils.readFileAsString(AppFolders.getFolderApp("history.xml"), "history.xml"));
                // Entries are returned in file order, most recent first; null mappings are skipped
                // and a failure keeps what was read so far.
                NodeList historyList = doc.getElementsByTagName(AppConstants.VIDEO_NODE);
                int len = historyList.getLength();
                for(int i=0; i<len; i++) {
                    Element history = (Element) historyList.item(i);
                    YoutubeVideo video = VideoXmlMapper.getVideoInfo(history);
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

    public static void clearHistory() {
        try {
            if (FileUtils.isFileExist(AppFolders.getFolderApp("history.xml"), "history.xml")) {
                // The next saveSongToHistory finds no file and starts a new document.
                FileUtils.removeFile(AppFolders.getFolderApp("history.xml"), "history.xml");
            }
        } catch (Throwable ex) {
            DebugUtils.showDebugTrace(ex);
        }
    }

}
