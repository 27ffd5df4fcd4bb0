package com.weldator.staralbum.media;

import android.media.MediaPlayer;

/**
 * Hears the end of a track that MusicPlayer.playWithListener plays.
 */
public abstract class MusicPlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    MusicPlayer player;

    @Override
    public void onCompletion(MediaPlayer mp) {
        onComplete(player);
    }

    public abstract void onComplete(MusicPlayer player);
}
