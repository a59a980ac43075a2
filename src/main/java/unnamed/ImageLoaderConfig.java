package unnamed;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageLoaderConfig {

    /**
     * Sets up the image library once. Images are cached in memory and, when FOLDER_CACHE is set,
     * on disc under it; call after the folders are set. Every url goes through AppUtils.resolveHost.
     */
    public static void initImageLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (loader.isInited()) {
            return;
        }
        boolean discCache = AppConstants.FOLDER_CACHE != null;
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisk(discCache).build())
                .imageDownloader(new BaseImageDownloader(context.getApplicationContext()) {
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        return super.getStreamFromNetwork(AppUtils.resolveHost(imageUri), extra);
                    }
                });
        if (discCache) {
            builder.diskCache(new UnlimitedDiskCache(new File(AppConstants.FOLDER_CACHE)));
        }
        loader.init(builder.build());
    }

    /** Options that neither keep nor reuse cached copies (for CacheMode Off). */
    public static DisplayImageOptions getDisplayImageOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(false).cacheOnDisk(false).build();
    }
}
