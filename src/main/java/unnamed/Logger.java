/*
 * Thin wrapper over android.util.Log. d and i take any number of parts and join them with spaces
 * into one message, and tags are class simple names.
 */
package unnamed;

import android.util.Log;

public class Logger {
    public static String makeLogTag(Class<?> cls) {
        return cls.getSimpleName();
    }

    /** Joins the parts with spaces; parts may be any objects. */
    private static String join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            // The space goes only between parts. For example, ("saved", null) gives "saved null".
            if (builder.length() > 0)
                builder.append(' ');
            builder.append(String.valueOf(part));
        }
        return builder.toString();
    }

    public static void d(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public static void i(String tag, Object... parts) {
        Log.i(tag, join(parts));
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
