/*
 * Tests microphone access by trying it rather than by reading the granted-permission state. It
 * opens an AudioRecord on the mic and checks whether recording actually started. A lazily created
 * singleton holds the check, and checkAudioPermission passes straight through to
 * hasAudioPermission.
 */
package com.valrovan.assist.sdk.leniuassistsdk.utils;

import android.Manifest;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class PermissionUtil {


    private static PermissionUtil permissionUtil;
    private String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};

    public static PermissionUtil getInstance() {
        if (permissionUtil == null) {
            permissionUtil = new PermissionUtil();
        }
        return permissionUtil;
    }

    public boolean checkAudioPermission(Context context) {
        return hasAudioPermission(context);
    }

    public boolean checkPermission(Context context, String permission) {
        return false;
    }

    public boolean hasAudioPermission(Context context) {
        //使用AudioRecord录音后再判断
        int bufferSizeInBytes = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);

        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT,
                bufferSizeInBytes);
        try {
            // A refused start is caught rather than thrown, so the recording-state check below
            // decides the result.
            audioRecord.startRecording();
        } catch (java.lang.IllegalStateException e) {
            e.printStackTrace();
        }
        // The recorder is released on both paths to free it. On success, recording is stopped
        // first, so the mic is held only for the length of the probe.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            return false;
        }
        audioRecord.stop();
        audioRecord.release();
        return true;
    }

}
