/*
 * Plays music through one shared MediaPlayer and mutes or restores the music stream volume through
 * AudioManager. getInstance keeps one instance and stores the latest context statically. play
 * loops a track, while playWithListener plays it once and reports completion. While muted, onPause
 * puts the saved volume back and onResume zeroes it again.
 */
package com.weldator.staralbum.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;

public class MusicPlayer {
    private static MusicPlayer instance = null;
    private static Context context;
    private static MediaPlayer player;
    private static MediaPlayer secondPlayer = null;
    private boolean muted = false;
    private int savedVolume;
    private int savedRingerMode;
    /**
     * Each construction replaces the static player field.
     */
    public MusicPlayer() {
        player = new MediaPlayer();
    }

    public static MusicPlayer getInstance(Context ctx) {
        // The context is replaced on every call, even when the instance exists; setMuted and
        // onPause use the latest one.
        context = ctx;
        if (instance == null)
            instance = new MusicPlayer();
        return instance;
    }

    /**
     * Stops and frees any second player, then resets the main player so a new data source can be
     * set. prepare blocks until the track is ready. Errors are only logged.
     */
    public void play(String path) {
        if(secondPlayer != null) {
            secondPlayer.stop();
            secondPlayer.release();
            secondPlayer = null;
        }
        player.reset();
        try {
            player.setDataSource(path);
            player.prepare();
            player.setLooping(true);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playWithListener(String path, MediaPlayer.OnCompletionListener listener) {
        if(secondPlayer != null) {
            secondPlayer.stop();
            secondPlayer.release();
            secondPlayer = null;
        }
        player.reset();
        try {
            player.setDataSource(path);
            player.prepare();
            // Gives the listener a back reference to this player before playback starts.
            if (listener instanceof MusicPlayerCompletionListener)
                ((MusicPlayerCompletionListener) listener).player = this;
            player.setOnCompletionListener(listener);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Only stops; the players stay allocated and must be prepared again before they can restart.
     */
    public void stop() {
        if(secondPlayer != null) {
            secondPlayer.stop();
        }
        if (player != null) {
            player.stop();
        }
    }
    
    public void setPaused(boolean paused) {
        if (player != null) {
            if(paused) {
                player.pause();
            } else {
                player.start();
            }
        }
        
        if(secondPlayer != null) {
            if(paused) {
                secondPlayer.pause();
            } else {
                secondPlayer.start();
            }
        }
    }

    public boolean isPlaying() {
        return ( (player != null && player.isPlaying()) || (secondPlayer != null && secondPlayer.isPlaying()));
    }

    /**
     * Frees both players and drops the singleton so the next getInstance builds a fresh player;
     * once player is null this does nothing.
     */
    public void release() {
        if (player != null && instance != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            if(secondPlayer != null) {
                secondPlayer.release();
                secondPlayer = null;
            }
            instance = null;
            player = null;
        }
    }
    
    public void onPause() {
        Log.d("MusicPlayer", "onPause");
        // Restores the saved volume but leaves muted true, so onResume can mute again.
        if (this.muted) {
            AudioManager ringer = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            ringer.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
    }

    public void onResume() {
        Log.d("MusicPlayer", "onResume");
        if (this.muted) {
            // Mutes afresh, saving the current volume first.
            setMuted(true);
        }
    }
    
    /**
     * Muting saves the ringer mode and music volume and then sets the volume to 0; e.g. volume 7
     * is saved and 0 is applied. On Android 2.2 and later it also requests audio focus. Unmuting
     * restores the saved volume unless that volume was 0.
     */
    public void setMuted(boolean mute) {
        AudioManager ringer = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        muted = mute;

        if (muted) {
            savedRingerMode = ringer.getRingerMode();
            savedVolume = ringer.getStreamVolume(AudioManager.STREAM_MUSIC);
            ringer.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                ringer.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }

        } else {
            if (savedVolume != 0) {
                ringer.setStreamVolume(AudioManager.STREAM_MUSIC,savedVolume, 0);
            }
        }
    }
}
