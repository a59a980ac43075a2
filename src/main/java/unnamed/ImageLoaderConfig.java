package unnamed;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class ImageLoaderConfig {

    /**
     * Sets up the image library once. Images are cached in memory and, when FOLDER_CACHE is set,
     * on disc under it; call after the folders are set.
     */
    public static void initImageLoader(Context context) {
        com.nostra13.universalimageloader.core.ImageLoader loader =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (loader.isInited()) {
            return;
        }
        boolean discCache = AppConstants.FOLDER_CACHE != null;
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisk(discCache).build());
        if (discCache) {
            builder.diskCache(new UnlimitedDiskCache(new File(AppConstants.FOLDER_CACHE)));
        }
        loader.init(builder.build());
    }

    /** Options that neither keep nor reuse cached copies (for CacheMode Off). */
    public static ImageDisplayOptions getDisplayImageOptions() {
        return new ImageDisplayOptions(new DisplayImageOptions.Builder()
                .cacheInMemory(false).cacheOnDisk(false).build());
    }
}
