package unnamed;

import android.support.v4.app.Fragment;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.lang.reflect.Field;

/**
 * Drops the child fragment manager when the fragment is detached. Otherwise a fragment that is
 * attached again keeps a child manager bound to the old, destroyed activity, and its next
 * transaction fails with "Activity has been destroyed".
 */
public class FragmentDetachFix extends YouTubePlayerSupportFragment {

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (Exception e) {
            DebugUtils.showDebugTrace(e);
        }
    }
}
