/*
 * Downloads one file on an AsyncTask. doInBackground streams the first url into mTarget and
 * returns whether it succeeded. onPostExecute then runs on the UI thread and either records the
 * song as offline and refreshes MainActivity, or shows an error toast. Any exception, including
 * the size check against free space, deletes the target and returns false.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.imusicforyoutube.R;
import com.music.multimedia.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Downloads a song's video file into target. On success the song is added to the offline list;
 * on failure the partial file is removed and an error toast is shown.
 */
public class DownloadTask extends AsyncTask<String, Integer, Boolean> {
    private static final String TAG = Logger.makeLogTag(DownloadTask.class);

    private Context mContext;
    private File mTarget;
    private YoutubeVideo mSong;
    /**
     * Free space in megabytes, compared against the reply's content length in bytes.
     */
    private long mAvailableMB;
    private String mTitle;

    public DownloadTask(Context context, File target, YoutubeVideo song, long availableMB, String title) {
        mContext = context;
        mTarget = target;
        mSong = song;
        mAvailableMB = availableMB;
        mTitle = title;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        try {
            HttpURLConnection connection = HttpGetFile.openConnection(urls[0]);
            // A reply with no known length reports -1, which never exceeds the limit, so it is
            // downloaded unchecked. For example, 600 MB free allows up to 629145600 bytes.
            try {
                // a file larger than the free storage is not started
                if (connection.getContentLength() > mAvailableMB * 1024 * 1024)
                    throw new IOException("not enough storage for " + mTitle);
                // Parent folders are created first so the FileOutputStream can open a new path.
                mTarget.getParentFile().mkdirs();
                InputStream input = connection.getInputStream();
                OutputStream output = new FileOutputStream(mTarget);
                // The inner finally closes both streams before the outer one disconnects, on
                // success and on failure.
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = input.read(buffer)) != -1)
                        output.write(buffer, 0, count);
                } finally {
                    output.close();
                    input.close();
                }
            } finally {
                connection.disconnect();
            }
            return true;
        } catch (Exception ex) {
            DebugUtils.showDebugTrace(ex);
            // Removes any partly written file so none is left behind.
            mTarget.delete();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            Logger.i(TAG, "saved", mTitle);
            OfflineStore.addSongToOffline(mSong);
            // Only a MainActivity context is refreshed; any other context just gets the offline
            // entry.
            if (mContext instanceof MainActivity)
                ((MainActivity) mContext).refreshOffline();
        } else {
            AppUtils.showMessageToast(AppUtils.getStringResource(R.string.video_save_error));
        }
    }
}
