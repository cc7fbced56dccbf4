/*
 * Each public method creates its own MediaPlayer, sets its source and passes it to play, which
 * sets up the release and starts playback; on any failure the method logs, releases the player
 * itself and returns false.
 */
package com.obrolio.android.nfcservice.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays the NFC alert sound once, from a file path or from the app's assets. The player is
 * released when the sound ends.
 */
public class AudioUtils
{
    private static final String TAG = AudioUtils.class.getName();

    public static boolean playSoundFromFile(Context context, String path)
    {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            return play(mediaPlayer);
        } catch (Exception e) {
            Log.e(TAG, "Failed to play sound file " + path, e);
            // The completion listener only fires after a successful start, so a failed setup has
            // to release here.
            mediaPlayer.release();
            return false;
        }
    }

    /**
     * False when the asset is missing or cannot be played.
     */
    public static boolean playFileFromAssets(Context context, String assetFile)
    {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor descriptor = context.getAssets().openFd(assetFile);
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // MediaPlayer allows closing the descriptor as soon as setDataSource returns.
            descriptor.close();
            return play(mediaPlayer);
        } catch (Exception e) {
            Log.e(TAG, "Failed to play asset " + assetFile, e);
            mediaPlayer.release();
            return false;
        }
    }

    private static boolean play(MediaPlayer mediaPlayer) throws java.io.IOException
    {
        // Registered before start so that even a very short sound is released.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        // Blocks until the source is ready; an IOException reaches the caller's catch, which
        // releases the player.
        mediaPlayer.prepare();
        mediaPlayer.start();
        return true;
    }
}
