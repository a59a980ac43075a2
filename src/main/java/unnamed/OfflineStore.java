/*
 * Tracks downloaded videos in download.xml, newest first and capped by DOWNLOAD_COUNT, and ties
 * removal from that list to deleting the media file. addSongToOffline follows the same parse,
 * dedupe, trim, prepend and rewrite steps as the favorite and history stores, but passes true to
 * VideoXmlMapper.createXmlElement where those pass false. getListOffline reparses the file for
 * every call, and clearOffline deletes only the list.
 */
package unnamed;

import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OfflineStore {
    //region method store to file
    public static void addSongToOffline(YoutubeVideo video) {
        try {
            // A download.xml that fails to parse ends in the catch, so the video is not listed and
            // the file stays as it was.
            if (FileUtils.isFileExist(AppFolders.getFolderApp("download.xml"), "download.xml")) {

                Element elementToRemove;

                Document doc = XmlUtil.parseDocument(FileUtils.readFileAsString(AppFolders.getFolderApp("download.xml"), "download.xml"));

                boolean exists = false;

                NodeList videoList = doc.getDocumentElement().getElementsByTagName(AppConstants.VIDEO_NODE);
                int len = videoList.getLength();
                for (int i = len - 1; i >= 0; i--) { // from the end: a removal shifts a live list
                    elementToRemove = (Element) videoList.item(i);
                    // Every entry with the same id is dropped, so duplicates already in the file
                    // collapse into the one new entry.
                    if (elementToRemove.getAttribute(AppConstants.VIDEO_ID).equals(video.getId())) {
                        doc.getDocumentElement().removeChild(elementToRemove);
                        exists = true;
                    }
                }

                // A re-added download moves to the front without growing the list, so the trim
                // runs only for new ids.
                if (!exists) {
                    // keep at most 5000 entries, the new one included
                    for (int i = videoList.getLength() - 1; i >= AppConstants.DOWNLOAD_COUNT - 1; i--) {
                        doc.getDocumentElement().removeChild(videoList.item(i));
                    }
                }

                NodeList audioList = doc.getDocumentElement().getElementsByTagName(AppConstants.VIDEO_NODE);
                if (audioList.getLength() > 0) {
                    // The newest download is inserted before the first remaining entry, so
                    // getListOffline lists it first.
                    doc.getDocumentElement().insertBefore(VideoXmlMapper.createXmlElement(video, doc, true), audioList.item(0));
                } else {
                    doc.getDocumentElement().appendChild(VideoXmlMapper.createXmlElement(video, doc, true));
                }
                FileUtils.saveFile(AppUtils.serializeDocument(doc).getBytes(), AppFolders.getFolderApp("download.xml"), "download.xml");
            } else {
                Element root = null;
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.newDocument();

                root = doc.createElement(AppConstants.ROOT_NODE);
                root.appendChild(VideoXmlMapper.createXmlElement(video, doc, true));

                doc.appendChild(root);
                FileUtils.saveFile(AppUtils.serializeDocument(doc).getBytes(), AppFolders.getFolderApp("download.xml"), "download.xml");
            }
        } catch (Throwable ex) {
            DebugUtils.showDebugTrace(ex);
        }
    }

    /**
     * The entry leaves download.xml only after the media file named from the id plus AppConstants.DEFAULT_EXTENSION_SONG was
     * deleted. If that file is absent or its deletion fails, the list is untouched and false is
     * returned.
     */
    public static boolean deleteSongOffline(YoutubeVideo song) {
        boolean result = false;

        try {
            String songName = FileUtils.removePathFromFile(song.getId()) + AppConstants.DEFAULT_EXTENSION_SONG;
            boolean success = false;
            if (DownloadHelper.isSongDownloaded(songName)) { // kiem tra xem file co ton tai khong
                success = DownloadHelper.deleteSongDownload(songName); // xoa file neu ton tai
            }

            if (success) {

                // If the media file was deleted but download.xml is missing, false is still
                // returned although the file is gone.
                if (FileUtils.isFileExist(AppFolders.getFolderApp("download.xml"), "download.xml")) {
                    Document doc = XmlUtil.parseDocument(FileUtils.readFileAsString(AppFolders.getFolderApp("download.xml"), "download.xml"));
                    NodeList videoList = doc.getDocumentElement().getElementsByTagName(AppConstants.VIDEO_NODE);

                    Element videoElement;
                    int len = videoList.getLength();
                    for(int i = len - 1; i >= 0; i--) { // from the end: a removal shifts a live list
                        videoElement =  (Element) videoList.item(i);
                        if(videoElement.getAttribute(AppConstants.VIDEO_ID).equals(song.getId())) {
                            doc.getDocumentElement().removeChild(videoElement);
                        }
                    }
                    // Once the media file is deleted the list is saved even if no entry matched
                    // the id; an exception in this block leaves the media file deleted but its
                    // entry in the list.
                    FileUtils.saveFile(AppUtils.serializeDocument(doc).getBytes(), AppFolders.getFolderApp("download.xml"), "download.xml");
                    result = true;
                }

            }
        } catch (Throwable ex) {
            DebugUtils.showDebugTrace(ex);
            result = false;
        }

        return result;
    }

    public static Vector<YoutubeVideo> getListOffline() {
        Vector<YoutubeVideo> result = new Vector<YoutubeVideo>();
        try {
            if (FileUtils.isFileExist(AppFolders.getFolderApp("download.xml"), "download.xml")) {
                Document doc = XmlUtil.parseDocument(FileUtils.readFileAsString(AppFolders.getFolderApp("download.xml"), "download.xml"));
                // Entries come back in file order, newest first; elements that
                // VideoXmlMapper.getVideoInfo maps to null are skipped and a failure keeps what
                // was read so far.
                NodeList videoList = doc.getElementsByTagName(AppConstants.VIDEO_NODE);
                int len = videoList.getLength();
                for(int i = 0; i < len; i++) {
                    YoutubeVideo video = VideoXmlMapper.getVideoInfo((Element) videoList.item(i));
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

    public static void clearOffline() {
        try {
            if (FileUtils.isFileExist(AppFolders.getFolderApp("download.xml"), "download.xml")) {
                // Only the list is removed; media files already downloaded stay on disk, and the
                // next addSongToOffline starts a new document.
                FileUtils.removeFile(AppFolders.getFolderApp("download.xml"), "download.xml");
            }
        } catch (Throwable ex) {
            DebugUtils.showDebugTrace(ex);
        }
    }

}
