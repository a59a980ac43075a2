/*
 * Receives focus gains and losses from AudioFocusHelper; canDuck marks a loss where quieter
 * playback may continue.
 */
package unnamed;

public interface AudioFocusCallback {
    void onGainedAudioFocus();

    void onLostAudioFocus(boolean canDuck);
}
