/*
 * Error logging with stack traces under this class's tag, plus time formatting and bitmap loading
 * from files.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.util.Locale;

public class DebugUtils {
    private static final String TAG = Logger.makeLogTag(DebugUtils.class);

    public static void showDebugTrace(Throwable ex) {
        // String.valueOf turns a null message into "null".
        Log.e(TAG, String.valueOf(ex.getMessage()), ex);
    }

    /** "m:ss", or "h:mm:ss" from one hour. */
    public static String secondToString(int seconds) {
        int hours = seconds / 3600;
        // Example: 3725 seconds gives hours 1, minutes 2 and seconds 5, so "1:02:05"; 125 seconds
        // gives "2:05".
        int minutes = seconds / 60 % 60;
        if (hours > 0)
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }

    /** The bitmap saved as folder/key, or null when there is none. */
    public static Bitmap loadBitmapFromFile(String folder, String key) {
        return BitmapFactory.decodeFile(new File(folder, key).getPath());
    }
}
