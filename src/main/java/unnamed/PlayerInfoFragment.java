/*
 * Builds a list screen for one video and fills it from two independent requests, one for details
 * and one for comments, both delivered on the main thread. The video comes from the fragment
 * arguments on first view, or from resetData afterwards. Each loadData first drops the requests
 * still held in _requests and then starts new ones, so only answers for the current video reach
 * the shared adapter. Request errors are only traced, and the list keeps whatever it already
 * shows.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.GsonBuilder;
import com.music.multimedia.MainActivity;

import java.util.Vector;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;
import unnamed.YoutubeApi.YoutubeService;

/**
 * Tab 0 under the player: the video's details and its first page of comments, fetched from the
 * video data API into a VideoInfoAdapter.
 */
public class PlayerInfoFragment extends TitledFragment {
    /**
     * Null until onCreateView reads the argument or resetData sets it; loadData takes the id for
     * both requests from here.
     */
    private YoutubeVideo _videoInfo;
    /**
     * Shared by both request callbacks: the details answer replaces its video and the comments
     * answer replaces its list.
     */
    private VideoInfoAdapter _adapter;
    /**
     * The requests for the current video; resetData drops them so an older answer cannot land on
     * the new video.
     */
    private CompositeSubscription _requests = new CompositeSubscription();

    /**
     * The video goes in as a Serializable argument so it comes back with the fragment;
     * onCreateView reads it only while _videoInfo is still null.
     */
    public static PlayerInfoFragment newInstance(YoutubeVideo video) {
        PlayerInfoFragment fragment = new PlayerInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConstants.VIDEO_INFO, video);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A video set by resetData before the view exists takes precedence over the argument.
        if (_videoInfo == null)
            _videoInfo = (YoutubeVideo) getArguments().getSerializable(AppConstants.VIDEO_INFO);
        ListView listView = new ListView(getActivity());
        _adapter = new VideoInfoAdapter(new Vector<YoutubeComment>(), _videoInfo);
        MainActivity.getInstance().showNativeAds(listView, _adapter);
        loadData();
        return listView;
    }

    /**
     * Shows the new video's title at once, then its details and comments when they arrive.
     */
    public void resetData(YoutubeVideo video) {
        _videoInfo = video;
        // Before onCreateView there is no adapter, so the video is only stored here and is loaded
        // once the view is built.
        if (_adapter != null) {
            _adapter.setDataSource(new Vector<YoutubeComment>(), video);
            _adapter.notifyDataSetChanged();
            loadData();
        }
    }

    private void loadData() {
        // clear unsubscribes the earlier requests but leaves the composite usable for the new
        // ones, whereas unsubscribe would make every later add cancel at once.
        _requests.clear();
        // Gson is set up with the custom deserializers, so video and comment-page JSON map
        // straight to YoutubeVideo and CommentPage.
        YoutubeService service = ServiceFactory.createService(YoutubeService.class, AppConstants.YOUTUBE_URL, new GsonBuilder()
                .registerTypeAdapter(YoutubeVideo.class, new YoutubeJsonParsers.VideoDeserializer())
                .registerTypeAdapter(CommentPage.class, new YoutubeJsonParsers.CommentPageDeserializer()).create(), true);

        // observeOn moves delivery to the main thread, because the callbacks change the adapter
        // behind a ListView.
        _requests.add(service.getYoutubeVideoInfo(_videoInfo.getId(), AppConfig.getSignal().youtubeDeveloperKeyVideo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<YoutubeVideo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugUtils.showDebugTrace(e);
                    }

                    @Override
                    public void onNext(YoutubeVideo video) {
                        // Only the video is replaced; comments that have already arrived stay in
                        // the list.
                        _adapter.setDataSource(video);
                    }
                }));

        // Asks once, with a null second argument and PAGE_SIZE; no further page is requested from
        // here.
        _requests.add(service.getYoutubeVideoComments(_videoInfo.getId(), null, AppConstants.PAGE_SIZE, AppConfig.getSignal().youtubeDeveloperKeyVideo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommentPage>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugUtils.showDebugTrace(e);
                    }

                    @Override
                    public void onNext(CommentPage page) {
                        // The field is assigned directly, so the list redraws only because of the
                        // notifyDataSetChanged call that follows.
                        _adapter.mCommentList = page.getData();
                        _adapter.notifyDataSetChanged();
                    }
                }));
    }
}
