package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP GET. It is the sender handed to DownloadCallback; folderPath and filePath tell the
 * callback where the caller means to save the data. Nothing is saved here.
 */
public class HttpGetFile {
    public String folderPath;
    public String filePath;
    private String mUrl;

    public HttpGetFile(String url, String folderPath, String filePath) {
        mUrl = url;
        this.folderPath = folderPath;
        this.filePath = filePath;
    }

    /** Opens url (after AppUtils.resolveHost) with the app timeout; throws unless the reply is 2xx. */
    public static HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppUtils.resolveHost(url)).openConnection();
        connection.setConnectTimeout(AppConstants.HTTP_TIMEOUT * 1000);
        connection.setReadTimeout(AppConstants.HTTP_TIMEOUT * 1000);
        int code = connection.getResponseCode();
        if (code < 200 || code > 299) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return connection;
    }

    /** Fetches the url and calls back with event 3 and the bytes, or event 4 on any failure. */
    public void get(DownloadCallback callback) {
        byte[] data;
        try {
            HttpURLConnection connection = openConnection(mUrl);
            try {
                InputStream input = connection.getInputStream();
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = input.read(buffer)) != -1)
                    output.write(buffer, 0, count);
                input.close();
                data = output.toByteArray();
            } finally {
                connection.disconnect();
            }
        } catch (Exception ex) {
            DebugUtils.showDebugTrace(ex);
            callback.onEvent(this, 4, 0, null);
            return;
        }
        callback.onEvent(this, 3, data.length, data);
    }
}
