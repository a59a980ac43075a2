/*
 * Handles two playback broadcasts. When audio becomes noisy, for example when headphones are
 * unplugged, it pauses through MainActivity. Below Android 5.0 it turns hardware media keys into
 * service intents carrying MusicService action strings; from 5.0 on, media keys are left to the
 * session that MediaPlayerService creates with FLAG_HANDLES_MEDIA_BUTTONS.
 */
package com.music.multimedia.mediacontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.music.multimedia.MainActivity;

import unnamed.Logger;

public class MusicIntentReceiver extends BroadcastReceiver {

    private static final String TAG = Logger.makeLogTag(MusicIntentReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        // headphones unplugged
        if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            Logger.d(TAG, "Headphones disconnected.");

            // Any exception from the pause is swallowed, including the one raised when getInstance
            // returns null. The return then stops the noisy broadcast from being checked as a
            // media button.
            try {
                MainActivity.getInstance().handlePause();
            } catch (Exception ex) {
            }
            return;
        }

        // Media keys are handled here only below Android 5.0.
        if (MainActivity.getInstance().isSDK50orGreater() == false && intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            Bundle extras = intent.getExtras();
            KeyEvent event = (KeyEvent) extras.get(Intent.EXTRA_KEY_EVENT);

            // Only key-down is handled, so one press, which sends a down and an up event, fires a
            // single command.
            if (event.getAction() == android.view.KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        context.startService(new Intent(MusicService.ACTION_SKIP));
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        context.startService(new Intent(MusicService.ACTION_REWIND));
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        context.startService(new Intent(MusicService.ACTION_PLAY));
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        context.startService(new Intent(MusicService.ACTION_PAUSE));
                        break;
                    // The headset hook and the play/pause key both toggle, since neither says
                    // which state is wanted.
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        context.startService(new Intent(MusicService.ACTION_TOGGLE_PLAYBACK));
                        break;
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        context.startService(new Intent(MusicService.ACTION_STOP));
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
