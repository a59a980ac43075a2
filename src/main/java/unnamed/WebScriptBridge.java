package unnamed;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class WebScriptBridge {
    Context mContext;

    /** Instantiate the interface and set the context */
    WebScriptBridge(Context c) {
        mContext = c;
    }

    @JavascriptInterface
    public void parseJson(String value) {
    }
}
