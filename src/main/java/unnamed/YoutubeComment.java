package unnamed;

/**
 * CommentPageDeserializer fills Title and Content from the same textDisplay field, and
 * ModifiedDate holds the string returned by AppUtils.getDisplayDate.
 */
public class YoutubeComment {
    private String UserName;
    private String Content;
    private String Title;
    private String ModifiedDate;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        this.UserName = userName;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        this.Content = content;
    }

    public String getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }
}
