package unnamed;

import java.util.Locale;

public class NumberFormatter {
    /** Digits with grouping separators: 1 gives "1", 1234 gives "1,234". */
    public static String formatNumber(int number) {
        return String.format(Locale.US, "%,d", number);
    }

    /** Duration column text: "m:ss", or "h:mm:ss" from one hour. */
    public static String secondToStringWithTrim(int seconds) {
        return DebugUtils.secondToString(seconds);
    }
}
