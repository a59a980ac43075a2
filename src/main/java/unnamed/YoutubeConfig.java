/*
 * Public-field holder for YouTube urls and settings, with separate developer keys for search
 * requests and for video requests.
 */
package unnamed;

/**
 * Config network in data
 */
@SuppressWarnings("unused" )
public class YoutubeConfig {
    public String youtubeUrl;
    public String youtubeDeveloperKeySearch;
    public String youtubeDeveloperKeyVideo;
    public String youtubeLinkLogInUrl;
    public String youtubeLinkConfirmAge;
    public String youtubeSuggestQuery;
}
