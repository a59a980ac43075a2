/*
 * Static helpers shared across the app: number, duration and date parsing, URL and path building,
 * background downloads, reflection-based filling of objects from XML, screen and action-bar
 * measurements, and toasts and dialogs. Resource and display lookups go through getContext, which
 * prefers the application context from AppInitializer.init and falls back to the MainActivity
 * instance. The action-bar, dialog and feedback helpers use MainActivity.getInstance() directly.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.imusicforyoutube.R;
import com.music.multimedia.MainActivity;

import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AppUtils {
    /** System property naming a local base URL that stands in for every remote host. */
    public static final String HOST_SETTING = "imusic.host";

    /**
     * Filled on the first lookup of each id and never cleared, so it lives for the whole process.
     */
    private static final Map<Integer, String> mStringCache = new HashMap<Integer, String>();

    private static Context getContext() {
        return AppInitializer.context != null ? AppInitializer.context : MainActivity.getInstance();
    }

    //region strings and numbers
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Returns the same String instance for the same id (callers compare with ==). */
    public static String getStringResource(int resId) {
        // The check and the insert happen under one lock, so two threads asking for a new id still
        // store a single instance.
        synchronized (mStringCache) {
            String value = mStringCache.get(resId);
            if (value == null) {
                value = getContext().getString(resId);
                mStringCache.put(resId, value);
            }
            return value;
        }
    }

    public static int parseInt(String s) {
        return getInt(s, 0);
    }

    public static long parseLong(String s) {
        // The text is trimmed first. Null, empty, non-numeric or out-of-range text all end in the
        // catch and give 0; for example " 42 " gives 42 and "4.2" gives 0.
        try {
            return Long.parseLong(s.trim());
        } catch (Exception ex) {
            return 0;
        }
    }

    public static int getInt(String s) {
        return getInt(s, 0);
    }

    public static int getInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /** Converts an XML attribute value to a field type: String, int, long or boolean (boxed). */
    public static Object toObject(Class<?> type, String s) {
        if (type == int.class || type == Integer.class)
            return parseInt(s);
        if (type == long.class || type == Long.class)
            return parseLong(s);
        if (type == boolean.class || type == Boolean.class)
            return Boolean.parseBoolean(s);
        return s;
    }

    /** ISO-8601 duration such as PT1H4M13S to seconds. */
    public static int convertToSeconds(String duration) {
        int total = 0;
        int number = 0;
        boolean inTime = false;
        if (duration == null)
            return 0;
        // Digits accumulate into number until a letter names their unit. Tracing PT1H4M13S: T sets
        // inTime, 1H adds 3600, 4M adds 240 and 13S adds 13, for a total of 3853.
        for (char c : duration.toCharArray()) {
            if (Character.isDigit(c)) {
                number = number * 10 + (c - '0');
                continue;
            }
            // Only an M after T counts as minutes; an M before T is a month and adds nothing.
            if (c == 'T')
                inTime = true;
            else if (c == 'D')
                total += number * 86400;
            else if (c == 'H')
                total += number * 3600;
            else if (c == 'M' && inTime)
                total += number * 60;
            else if (c == 'S')
                total += number;
            // Every letter, known or not, clears the pending number, so P, months and weeks
            // contribute nothing.
            number = 0;
        }
        return total;
    }

    /** Formats a timestamp such as 2016-05-12T10:22:33.000Z as a local medium date. */
    public static String getDisplayDate(String iso8601) {
        try {
            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            parser.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The first 19 characters, the date and time without fraction or zone, are parsed as
            // UTC. Shorter or null input throws, and the catch returns it as given.
            Date date = parser.parse(iso8601.substring(0, 19));
            // Formatted in the device's default locale and time zone, so the shown day can differ
            // from the UTC date.
            return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
        } catch (Exception ex) {
            return iso8601;
        }
    }

    public static String getDisplayViews(long views) {
        // Uses US grouping whatever the locale: 1234567 gives "1,234,567 views", 1 gives "1 view"
        // and 0 gives "0 views".
        return String.format(Locale.US, "%,d", views) + (views == 1 ? " view" : " views");
    }

    public static boolean isModeOffline(YoutubeVideo video) {
        return video.isOffline();
    }
    //endregion

    //region urls, files and downloads
    /**
     * With the HOST_SETTING property set to a base such as http://127.0.0.1:8080, the url
     * scheme://host/path?query becomes base/host/path?query. Unset or empty, or a null url: unchanged.
     */
    public static String resolveHost(String url) {
        String base = System.getProperty(HOST_SETTING);
        // A url without "://" is returned as is, since there is no host part to move.
        if (isNullOrEmpty(base) || url == null || url.indexOf("://") < 0)
            return url;
        while (base.endsWith("/"))
            base = base.substring(0, base.length() - 1);
        // Everything after "://" is kept, so the scheme is dropped and the host becomes the first
        // path segment under base.
        return base + "/" + url.substring(url.indexOf("://") + 3);
    }

    /** Joins the parts with single "/" separators; empty parts are skipped. */
    public static String combinePaths(String... parts) {
        StringBuilder result = new StringBuilder();
        for (String part : parts) {
            if (isNullOrEmpty(part))
                continue;
            // Separators are normalized only between parts: the first part keeps its leading slash
            // and the last keeps its trailing one. Tracing ("a/", "/b", "", "c"): "a/" is trimmed
            // to "a" and joined with "b", the empty part is skipped, then "c" is added, giving
            // a/b/c.
            if (result.length() > 0) {
                while (result.charAt(result.length() - 1) == '/')
                    result.setLength(result.length() - 1);
                while (part.startsWith("/"))
                    part = part.substring(1);
                result.append('/');
            }
            result.append(part);
        }
        return result.toString();
    }

    public static String buildUrlNoCache(String url) {
        // Appends a millisecond timestamp as parameter t, using "&" when the url already has a
        // query, so each call gives a distinct url.
        return url + (url.indexOf('?') < 0 ? "?" : "&") + "t=" + System.currentTimeMillis();
    }

    public static String getVersionConfig() {
        return "version.xml";
    }

    public static String getSignalConfig() {
        return "signal.xml";
    }

    public static void download(DownloadCallback callback, String url) {
        download(callback, url, null, null);
    }

    /**
     * Fetches url on a background thread. The callback gets the HttpGetFile (carrying folder and
     * relPath) with event 3 and the bytes, or event 4 on failure. Nothing is saved here.
     */
    public static void download(final DownloadCallback callback, String url, String folder, String relPath) {
        final HttpGetFile httpGetFile = new HttpGetFile(url, folder, relPath);
        // get runs on a new thread created for each call, not on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                httpGetFile.get(callback);
            }
        }).start();
    }

    public static String serializeDocument(Document document) throws TransformerException {
        StringWriter writer = new StringWriter();
        // newTransformer() without a stylesheet is the identity transform, so the DOM is written
        // out unchanged.
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(writer));
        return writer.toString();
    }

    /** Fills each public field of target from the value attribute of the element named like it. */
    public static Object populateHouseAds(Object target, Element appDescriptor) throws IllegalAccessException {
        for (Field field : target.getClass().getFields()) {
            NodeList nodeList = appDescriptor.getElementsByTagName(field.getName());
            // Static fields and fields with no element of that name are skipped and keep their
            // current values.
            if (Modifier.isStatic(field.getModifiers()) || nodeList.getLength() == 0)
                continue;
            // getElementsByTagName searches all descendants, and the first match in document order
            // supplies the value.
            field.set(target, toObject(field.getType(), ((Element) nodeList.item(0)).getAttribute(AppConstants.PROP_VALUE)));
        }
        return target;
    }
    //endregion

    //region screen
    public static int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /** 16:9 player across the short side of the screen. */
    public static int getPlayerHeightPortrait() {
        // Using the shorter side keeps the height the same in both orientations: 1080 by 1920
        // gives 1080 * 9 / 16 = 607, with integer division dropping the .5.
        return Math.min(getScreenWidth(), getScreenHeight()) * 9 / 16;
    }

    public static int getActionBarHeight() {
        Activity activity = MainActivity.getInstance();
        TypedValue value = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true))
            return TypedValue.complexToDimensionPixelSize(value.data, activity.getResources().getDisplayMetrics());
        return 0;
    }

    /** Moves the overlay action bar with the sliding panel; hides it once it is fully out. */
    public static void setActionBarTranslation(float y) {
        Activity activity = MainActivity.getInstance();
        int actionBarHeight = getActionBarHeight();
        // The parent of the content frame holds the overlay bar as a sibling; every sibling except
        // the content is moved.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content).getParent();
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child.getId() == android.R.id.content)
                continue;
            // A child is gone once it has shifted by at least the bar height: with a height of
            // 168, y = -168 hides it, and y = -100 shows it moved up 100 px.
            child.setVisibility(y <= -actionBarHeight ? View.GONE : View.VISIBLE);
            child.setTranslationY(y);
        }
    }

    public static int dpToPixels(int dp) {
        // applyDimension multiplies by the density: 16 dp at density 2.625 gives 42, and the cast
        // truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
    //endregion

    //region messages
    /** Shows the toast on the main thread; callers may be download threads. */
    public static void showMessageToast(final String message) {
        // Off the main thread, the call re-posts itself to the main looper and returns; the posted
        // call then takes the toast branch.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showMessageToast(message);
                }
            });
            return;
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /** An AlertDialog that dismisses itself after timeout ms. */
    public static void showMessageDialog(String title, String message, int timeout, boolean cancelable) {
        final AlertDialog dialog = new AlertDialog.Builder(MainActivity.getInstance())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .create();
        dialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The user may have closed the dialog earlier, so it is dismissed only if it is
                // still showing.
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        }, timeout);
    }

    public static void showErrorMessage(Exception ex) {
        DebugUtils.showDebugTrace(ex);
        showMessageToast(String.valueOf(ex.getMessage()));
    }

    /** A centred TextView for an empty list; the caller adds it to container. */
    public static View createNoItem(RelativeLayout container, String message) {
        TextView text = new TextView(container.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        text.setLayoutParams(params);
        text.setGravity(Gravity.CENTER);
        text.setText(message);
        // The view is not added here; container only provides the Context and the RelativeLayout
        // parameter type.
        return text;
    }

    public static void sendFeedback() {
        // ACTION_SENDTO with a mailto uri limits the chooser to mail apps, and the subject is the
        // app name.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + AppConfig.getVersionInfo().SupportEmail));
        intent.putExtra(Intent.EXTRA_SUBJECT, getStringResource(R.string.app_name));
        MainActivity.getInstance().startActivity(Intent.createChooser(intent, null));
    }
    //endregion
}
