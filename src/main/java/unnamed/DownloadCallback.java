package unnamed;

public interface DownloadCallback {
    /** event 3: data is the byte[] and length its valid byte count; event 4: failure. */
    void onEvent(Object sender, int event, int length, Object data);
}
