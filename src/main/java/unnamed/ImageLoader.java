package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * The app's image loader over the image library, set up by ImageLoaderConfig.initImageLoader.
 * Every url goes through AppUtils.resolveHost.
 */
public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    private final com.nostra13.universalimageloader.core.ImageLoader loader =
            com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void displayImage(String url, ImageView view) {
        loader.displayImage(AppUtils.resolveHost(url), view);
    }

    public void displayImage(String url, ImageView view, ImageDisplayOptions options) {
        loader.displayImage(AppUtils.resolveHost(url), view, options.options);
    }

    /** Loads the image synchronously; null when it can't be had. */
    public Bitmap loadBitmap(String url) {
        return loader.loadImageSync(AppUtils.resolveHost(url));
    }
}
