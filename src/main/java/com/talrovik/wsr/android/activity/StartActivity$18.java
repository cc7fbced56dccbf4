package com.talrovik.wsr.android.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

class StartActivity$18
    implements android.media.MediaPlayer.OnCompletionListener
{

    final StartActivity activity;
    final AudioManager audioManager;
    final int streamVolume;

    StartActivity$18(StartActivity startactivity, AudioManager audiomanager, int streamVolume)
    {
        activity = startactivity;
        audioManager = audiomanager;
        this.streamVolume = streamVolume;
    }

    /**
     * Releases the player once playback ends and restores the saved volume of STREAM_MUSIC.
     * mediaPlayer is nulled so the released instance is not reused.
     */
    public void onCompletion(MediaPlayer mediaplayer)
    {
        Log.e("", "AUDIO RELEASED!");
        mediaplayer.stop();
        mediaplayer.release();
        activity.mediaPlayer = null;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
    }
}
