/*
 * Requests and releases music-stream audio focus from the system AudioManager and turns its
 * focus-change codes into calls on one AudioFocusCallback. requestFocus registers this object as
 * the listener, so later changes arrive in onAudioFocusChange.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    private AudioManager mAudioManager;
    private AudioFocusCallback mCallback;

    public AudioFocusHelper(Context context, AudioFocusCallback callback) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mCallback = callback;
    }

    public boolean requestFocus() {
        // True only when the system answers granted; any other answer gives false.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                mCallback.onGainedAudioFocus();
                break;
            // A transient loss that allows ducking reports canDuck true. Codes not listed in the
            // switch are ignored.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                mCallback.onLostAudioFocus(true);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            // Permanent and transient losses both report canDuck false, so the callback cannot
            // tell them apart.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                mCallback.onLostAudioFocus(false);
                break;
        }
    }
}
