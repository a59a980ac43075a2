package unnamed;

import android.content.Context;

import com.music.multimedia.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads and writes files given as a folder plus a path relative to it. A null folder (no external
 * storage) reads as missing and writes nothing.
 */
public class FileUtils {

    public static File getAppCacheDir(Context context) {
        return context.getCacheDir();
    }

    public static boolean isFolderExist(String folder) {
        return folder != null && new File(folder).isDirectory();
    }

    public static boolean isFileExist(String folder, String relPath) {
        return folder != null && new File(folder, relPath).isFile();
    }

    /** Returns null when the folder is null or the file is missing or unreadable. */
    public static String readFileAsString(String folder, String relPath) {
        if (!isFileExist(folder, relPath)) {
            return null;
        }
        try {
            return readAll(new FileInputStream(new File(folder, relPath)));
        } catch (IOException e) {
            DebugUtils.showDebugTrace(e);
            return null;
        }
    }

    /** Reads the bundled asset of that name (src/main/assets/name); null when there is none. */
    public static String readResourceAsString(String name) {
        Context context = AppInitializer.context != null ? AppInitializer.context : MainActivity.getInstance();
        try {
            return readAll(context.getAssets().open(name));
        } catch (IOException e) {
            return null;
        }
    }

    public static void saveFile(byte[] data, String folder, String relPath) {
        saveFile(data, 0, data.length, folder, relPath);
    }

    /** Writes data[offset..offset+length) over folder/relPath, creating missing sub-folders. */
    public static void saveFile(byte[] data, int offset, int length, String folder, String relPath) {
        if (folder == null) {
            return;
        }
        File file = new File(folder, relPath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data, offset, length);
        } catch (IOException e) {
            DebugUtils.showDebugTrace(e);
        }
    }

    public static void removeFile(String folder, String relPath) {
        if (folder != null) {
            new File(folder, relPath).delete();
        }
    }

    /** Moves folder/fromRel to folder/toRel, replacing the target; true on success. */
    public static boolean rename(String folder, String fromRel, String toRel) {
        if (!isFileExist(folder, fromRel)) {
            return false;
        }
        File target = new File(folder, toRel);
        target.delete();
        return new File(folder, fromRel).renameTo(target);
    }

    /** "a/b/c" gives "c"; a name without a directory part is returned as it is. */
    public static String removePathFromFile(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
