/*
 * Fragment base holding an id and a title. The title is pushed to the main activity's title bar,
 * and each view creation resets the activity's home icon.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.music.multimedia.MainActivity;

public class TitledFragment extends Fragment {
    public String mId;
    public String mTitle;

    public void setTitle(String title) {
        // Throwables are swallowed; a null or empty title is stored but leaves the bar unchanged.
        try {
            mTitle = title;
            if (!AppUtils.isNullOrEmpty(mTitle)) {
                MainActivity.getInstance().setTitle(mTitle);
            }
        } catch (Throwable t) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainActivity.getInstance().updateHomeIcon(false);
    }

    public void resetTitle() {
        try {
            if (!AppUtils.isNullOrEmpty(mTitle)) {
                MainActivity.getInstance().setTitle(mTitle);
            }
        } catch (Throwable t) {
        }
    }
}
