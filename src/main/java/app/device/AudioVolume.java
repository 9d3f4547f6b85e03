/*
 * Reads the music stream's maximum and current volume levels through the AudioManager on the
 * shared application context, so SdkInit.init must have run before either call.
 */
package app.device;

import android.content.Context;
import android.media.AudioManager;

public class AudioVolume {
    public static int getMaxVolume() {
        AudioManager audioManager =
                (AudioManager) SdkInit.appContext.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getVolume() {
        AudioManager audioManager =
                (AudioManager) SdkInit.appContext.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

}
