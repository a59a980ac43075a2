package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Chooses between the shared data folders (FOLDER_DATA_*) and the app's own folders, and copies
 * the user's files from the latter to the former.
 */
public class AppFolders {

    /** Folder of a user-data file (play_lists.xml, favorite.xml, ...): FOLDER_DATA_APP when set. */
    public static String getFolderApp(String fileName) {
        return AppConstants.FOLDER_DATA_APP != null ? AppConstants.FOLDER_DATA_APP : AppConstants.FOLDER_APP;
    }

    public static String getFolderDownload() {
        return AppConstants.FOLDER_DATA_DOWNLOAD != null ? AppConstants.FOLDER_DATA_DOWNLOAD : AppConstants.FOLDER_DOWNLOAD;
    }

    /** Copies fromFolder/fileName to toFolder/fileName unless toFolder already holds that file. */
    public static void copyFile(String fromFolder, String toFolder, String fileName) {
        try {
            new File(toFolder).mkdirs();
            if (new File(toFolder, fileName).exists())
                return;
            copy(new File(fromFolder, fileName), new File(toFolder, fileName));
        } catch (IOException e) {
            DebugUtils.showDebugTrace(e);
        }
    }

    /** Copies the files directly inside fromFolder into toFolder. */
    public static void copyFolder(String fromFolder, String toFolder) {
        File[] files = new File(fromFolder).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                copyFile(fromFolder, toFolder, file.getName());
            }
        }
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }
}
