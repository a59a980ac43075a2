package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** How an image is shown; wraps the image library's DisplayImageOptions. */
public class ImageDisplayOptions {

    final DisplayImageOptions options;

    ImageDisplayOptions(DisplayImageOptions options) {
        this.options = options;
    }
}
