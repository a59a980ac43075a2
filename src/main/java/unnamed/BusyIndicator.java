/*
 * Keeps the most recently constructed instance in a static field, so getInstance returns null
 * until one is built. showBusyAnimation reuses the BusyView passed in, creating one only for null,
 * and the caller keeps the returned view to pass to hideBusyAnimation.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import com.music.multimedia.view.BusyView;

public class BusyIndicator {
    private static BusyIndicator instance;

    private Activity mActivity;

    public BusyIndicator(Activity activity) {
        mActivity = activity;
        // Each new indicator replaces the shared one.
        instance = this;
    }

    public static BusyIndicator getInstance() {
        return instance;
    }

    /**
     * Puts the busy view over the whole container, its spinner centred. A view still held from an
     * earlier container is moved over.
     */
    public BusyView showBusyAnimation(ViewGroup container, BusyView current) {
        BusyView busyView = current != null ? current : new BusyView(mActivity);
        // A view already in this container is left alone, so repeated calls do not stack views.
        if (busyView.getParent() != container) {
            if (busyView.getParent() != null)
                ((ViewGroup) busyView.getParent()).removeView(busyView);
            container.addView(busyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return busyView;
    }

    public void hideBusyAnimation(ViewGroup container, BusyView view) {
        // A null view, meaning none was shown, is ignored.
        if (view != null)
            container.removeView(view);
    }
}
