/*
 * One page of ids from a search, related-videos or playlist-items response, with the next-page
 * token and the result kind.
 */
package unnamed;

import java.util.Vector;

/**
 * A page of ids returned by a youtube search or playlist request
 */
public class SearchResultPage {
    private String PageToken = "";
    /**
     * Only SearchResultDeserializer sets this, to the kind read from the first item such as
     * "video". The other id deserializers leave it as "".
     */
    private String Type = "";
    private Vector<String> Data = new Vector<String>();

    public String getPageToken() {
        return PageToken;
    }

    public void setPageToken(String pageToken) {
        this.PageToken = pageToken;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        this.Type = type;
    }

    public Vector<String> getData() {
        return Data;
    }

    public void setData(Vector<String> data) {
        this.Data = data;
    }
}
