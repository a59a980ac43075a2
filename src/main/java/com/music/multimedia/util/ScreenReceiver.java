package com.music.multimedia.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.music.multimedia.MainActivity;

import unnamed.AppConfig;

/**
 * Registered by MainActivity for screen on/off and unlock. Screen off hands a playing video to the
 * background service (as the exit dialog's Background button does); unlock brings playback that
 * went to the background this way back to the player.
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MainActivity activity = MainActivity.getInstance();
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            if (!AppConfig.getVersionInfo().EnableBackground)
                return;
            // pausePlaying records in IsVideoPlaying whether the player was playing; when the
            // activity is no longer in front, onPause has already done so.
            if (activity.IsInFront)
                activity.pausePlaying();
            if (activity.IsVideoPlaying)
                activity.setForegroundWindow(activity.getCurrentPosition());
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            // Playback the user sent to the background from the exit dialog stays there.
            if (activity.mIsInBackground && !activity.isMusicInBackground)
                activity.playWhenUnlock(activity.getCurrentPositionService(), activity.getStatePauseService());
        }
    }
}
