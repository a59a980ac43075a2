/*
 * One page of comments as CommentPageDeserializer builds it: the parsed comments plus the token
 * for the next page.
 */
package unnamed;

import java.util.Vector;

public class CommentPage {
    private String PageToken;
    /**
     * Starts as an empty vector, so getData is non-null until setData is handed null.
     */
    private Vector<YoutubeComment> Data = new Vector<YoutubeComment>();

    public String getPageToken() {
        return PageToken;
    }

    public void setPageToken(String pageToken) {
        this.PageToken = pageToken;
    }

    public Vector<YoutubeComment> getData() {
        return Data;
    }

    public void setData(Vector<YoutubeComment> data) {
        this.Data = data;
    }
}
