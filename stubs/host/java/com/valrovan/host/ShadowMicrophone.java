// The start's microphone under Robolectric: the smallest recording buffer comes in whole frames of
// every channel, as a phone's audio driver gives it (Robolectric's own count leaves the channels
// out, which AudioRecord refuses), so the app's recorder opens; as on a phone, it records only while
// the app holds RECORD_AUDIO.
package com.valrovan.host;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AudioRecord.class)
public class ShadowMicrophone {

    /** A quarter of a second of frames. */
    @Implementation
    protected static int native_get_min_buff_size(int sampleRateInHz, int channelCount, int audioFormat) {
        // Not the driver's minimum: 44100 Hz stereo 16-bit gives 11025 frames, 44100 bytes.
        int sampleBytes = audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 1 : audioFormat == AudioFormat.ENCODING_PCM_FLOAT ? 4 : 2;
        return sampleRateInHz / 4 * channelCount * sampleBytes;
    }

    /** The recording starts only with the microphone permission; else the recorder stays stopped. */
    @Implementation
    protected int native_start(int syncEvent, int sessionId) {
        return RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED ? AudioRecord.SUCCESS : AudioRecord.ERROR;
    }
}
