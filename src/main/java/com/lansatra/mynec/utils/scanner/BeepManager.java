/*
 * Copyright (C) 2012 ZXing authors
 *
 * Licensed under the Apache License, Version 2.0 (the "License");
 * you may not use this file except in compliance with the License.
 * You may obtain a copy of the License at
 *
 *      http://www.apache.org/licenses/LICENSE-2.0
 *
 * Unless required by applicable law or agreed to in writing, software
 * distributed under the License is distributed on an "AS IS" BASIS,
 * WITHOUT WARRANTIES OR CONDITIONS OF ANY KIND, either express or implied.
 * See the License for the specific language governing permissions and
 * limitations under the License.
 */


package com.lansatra.mynec.utils.scanner;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.lansatra.mynec.R;

/**
 * Manages the scanner's beep sound: it is prepared while the phone's ringer is on (normal mode)
 * and released when the scanner pauses.
 */
final class BeepManager {

    /**
     * Volume for both channels as a fraction of the stream volume.
     */
    private static final float BEEP_VOLUME = 0.10f;

    private final Activity activity;
    private MediaPlayer mediaPlayer;

    BeepManager(Activity activity) {
        this.activity = activity;
        this.mediaPlayer = null;
        updatePrefs();
    }

    synchronized void updatePrefs() {
        // The player is made once; after close a later call makes a new one. Silent or vibrate
        // mode leaves it null.
        if (shouldBeep(activity) && mediaPlayer == null) {
            // The volume buttons control the beep's stream while scanning.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // create returns null when the sound cannot be prepared, so mediaPlayer may stay null.
            mediaPlayer = MediaPlayer.create(activity, R.raw.beep);
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(false);
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            }
        }
    }

    private static boolean shouldBeep(Context activity) {
        // See if sound settings overrides this
        AudioManager audioService = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Only normal ringer mode beeps; silent and vibrate do not.
        return audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    synchronized void close() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
