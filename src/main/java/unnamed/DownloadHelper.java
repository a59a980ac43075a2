/*
 * Finds, checks, deletes and starts downloads of song files, and asks the user before saving one.
 * Every lookup goes through getDirDownload. While external storage is mounted it picks the custom
 * folder (isDefault true) or the fixed constant folder; otherwise it uses the app's internal files
 * directory, creating the directory if it is missing. isSongDownloaded and deleteSongDownload look
 * for the same file name in both folders, but new downloads are always written to the custom
 * folder. showDownloadConfirmation is the entry point, and its buttons lead to processDownloadSong
 * or cancelDownloadSong.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.StatFs;

import com.imusicforyoutube.R;
import com.music.multimedia.MainActivity;

import java.io.File;

public class DownloadHelper {

    /**
     * Holds only the directory chosen by the latest getDirDownload call; each call overwrites it,
     * so callers should use the returned value.
     */
    private static File downloadDir;

    /**
     * When storage is not mounted, both values of isDefault resolve to the same internal
     * directory, so the two-folder checks below look in one place twice.
     */
    public static File getDirDownload(Context context, boolean isDefault) {
        // Create a folder Download in the external directory
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            downloadDir = isDefault
                ? new File(AppFolders.getFolderDownload())
                : new File(AppConstants.FOLDER_DOWNLOAD);
        } else {
            downloadDir = context.getFilesDir();
        }

        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }

        return downloadDir;
    }

    /**
     * Looks in the custom folder first and tries the other folder only when nothing is found
     * there, so a file present in both loses only its custom copy per call. Returns false only
     * when neither folder holds the file; true means a file was found and delete() was called on
     * it.
     */
    public static boolean deleteSongDownload(String filename) {
        boolean isDeleted = true;

        // remove in custom folder
        File fileSaved = new File(getDirDownload(MainActivity.getInstance(), true)
                + File.separator + filename);
        if (fileSaved.exists()) {
            fileSaved.delete();
        } else {
            // remove in old folder
            fileSaved = new File(getDirDownload(MainActivity.getInstance(), false)
                    + File.separator + filename);
            if (fileSaved.exists()) {
                fileSaved.delete();
            } else {
                isDeleted = false;
            }
        }

        return isDeleted;
    }

    /**
     * Both paths are built before either is checked, so getDirDownload runs twice and can create
     * both folders as a side effect.
     */
    public static boolean isSongDownloaded(String filename) {

        // check in custom folder
        File file = new File(getDirDownload(MainActivity.getInstance(), true)
                + File.separator + filename);

        // check in default folder
        File fileSaved = new File(getDirDownload(MainActivity.getInstance(), false)
                + File.separator + filename);
        return file.exists() || fileSaved.exists();
    }

    private static void processDownloadSong(YoutubeVideo songDetail) {
        try {
            // The file name is the id after removePathFromFile plus AppConstants.DEFAULT_EXTENSION_SONG. cancelDownloadSong and
            // showDownloadConfirmation build it the same way, so all three must stay in step.
            String filename = FileUtils.removePathFromFile(songDetail.getId()) + AppConstants.DEFAULT_EXTENSION_SONG;
            // The free space in megabytes is read once here and passed to DownloadTask with the
            // target file in the custom folder and the title; the download URL goes to execute.
            long availableStorage = getAvailableStorage();

            // start download
            new DownloadTask(
                MainActivity.getInstance(),
                new File(getDirDownload(MainActivity.getInstance(), true), filename),
                songDetail,
                availableStorage,
                songDetail.getTitle()
            )
                .execute(songDetail.getUrlDownload());
        } catch (Exception ex) {
            // something went wrong
            AppUtils.showMessageToast(AppUtils.getStringResource(R.string.video_save_error));
        }
    }

    /**
     * Deletes any existing file for this video; a failure while building the name or deleting
     * shows the same save-error toast as processDownloadSong.
     */
    private static void cancelDownloadSong(YoutubeVideo songDetail) {
        try {
            String filename = FileUtils.removePathFromFile(songDetail.getId()) + AppConstants.DEFAULT_EXTENSION_SONG;
            if (isSongDownloaded(filename)) {
                deleteSongDownload(filename);
            }
        } catch (Exception ex) {
            // something went wrong
            AppUtils.showMessageToast(AppUtils.getStringResource(R.string.video_save_error));
        }
    }

    /**
     * Checks in order: an existing file shows the already-saved message, and a null or empty
     * download URL shows the preparing message. Only when neither applies is the confirmation
     * dialog built, whose negative button runs cancelDownloadSong before closing.
     */
    public static void showDownloadConfirmation(final YoutubeVideo videoInfo) {
        if (isSongDownloaded((FileUtils.removePathFromFile(videoInfo.getId()) + AppConstants.DEFAULT_EXTENSION_SONG))) {
            // the song is downloaded before.
            AppUtils.showMessageDialog(null, AppUtils.getStringResource(R.string.video_saved), AppConstants.TIMEOUT_MESSAGE, false);
        } else if (AppUtils.isNullOrEmpty(videoInfo.getUrlDownload())) {
            // the song is not available for download.
            AppUtils.showMessageDialog(null, AppUtils.getStringResource(R.string.video_preparing), AppConstants.TIMEOUT_MESSAGE, false);
        } else {
            // show confirm download dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.getInstance());
            builder.setTitle(AppUtils.getStringResource(R.string.title_confirm_download));
            builder.setMessage(videoInfo.getTitle());
            builder.setPositiveButton(AppUtils.getStringResource(R.string.button_save), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    processDownloadSong(videoInfo);
                }
            });
            builder.setNegativeButton(AppUtils.getStringResource(R.string.button_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    cancelDownloadSong(videoInfo);
                    dialog.cancel();
                }
            });
            builder.show();
        }
    }

    // Available external storage in megabytes
    public static long getAvailableStorage() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The multiplication is done in long. For example, 4096-byte blocks times 500000 free
        // blocks gives 2048000000 bytes, and the integer division below turns that into 1953 MB,
        // dropping the fraction.
        long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        return bytesAvailable / (1024 * 1024);
    }
}
