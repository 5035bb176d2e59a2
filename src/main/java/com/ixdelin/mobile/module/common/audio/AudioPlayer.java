/*
 * Plays one clip at a time through the single MediaPlayer owned by the shared instance. play
 * installs the caller's listeners, prepares asynchronously, and starts once preparation is done.
 */
package com.ixdelin.mobile.module.common.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * 语音播放：一个 MediaPlayer，同一时刻只放一段
 */
public class AudioPlayer {

    private static AudioPlayer instance;

    private final MediaPlayer player = new MediaPlayer();

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public void stop() {
        if (player.isPlaying()) {
            player.stop();
        }
    }

    public void reset() {
        player.reset();
    }

    /**
     * 准备好即播放 uri；失败时回调 errorListener，放完回调 completionListener
     */
    public void play(Context context, Uri uri, MediaPlayer.OnErrorListener errorListener,
                     MediaPlayer.OnCompletionListener completionListener) {
        player.setOnErrorListener(errorListener);
        player.setOnCompletionListener(completionListener);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            // setDataSource only works on an idle player, so a player that has been used before
            // needs reset() before the next play.
            player.setDataSource(context, uri);
            player.prepareAsync();
        } catch (Exception e) {
            // Any setup exception goes to the same error listener, with MEDIA_ERROR_UNKNOWN and
            // extra 0.
            errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }
}
