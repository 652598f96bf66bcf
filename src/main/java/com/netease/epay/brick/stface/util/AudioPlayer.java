/*
 * Plays looping voice prompts through one process-wide MediaPlayer held by a lazily created
 * singleton. playNoticeSound maps an action index to a sound resource and hands it to
 * playResource, which releases any current player, requests audio focus on the music stream and
 * starts the new one; stopPlaying releases it. Only one prompt can sound at a time, because every
 * start replaces the shared player.
 */
package com.netease.epay.brick.stface.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.netease.epay.brick.stface.NoticeRes;

public final class AudioPlayer {
    private AudioPlayer() {
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is built lazily
     * and once, with the JVM's class initialisation guarding it.
     */
    private static class InstanceHolder {
        private static final AudioPlayer INSTANCE = new AudioPlayer();
    }

    public static AudioPlayer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private MediaPlayer player = null;

    private void playResource(final Context context, final int resId) {
        // A state exception from stop or release is printed and ignored, so the new sound still
        // starts.
        if (player != null) {
            try {
                player.stop();
                player.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            player = null;
        }

        AudioManager am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {

            }
        }, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // create returns null if the resource can't be prepared; in that case nothing plays and
        // player stays null.
        player = MediaPlayer.create(context, resId);
        if (player != null) {
            player.setLooping(true);
            player.start();
        }
    }

    public void playNoticeSound(Context context, int actionIndex) {
        int resId;
        // Indexes 0 to 3 select the blink, mouth, yaw and nod prompts; any other index plays
        // nothing and leaves a running prompt going.
        switch (actionIndex) {
            case 0:
                resId = NoticeRes.epaystface_notice_blink;
                break;
            case 1:
                resId = NoticeRes.epaystface_notice_mouth;
                break;
            case 2:
                resId = NoticeRes.epaystface_notice_yaw;
                break;
            case 3:
                resId = NoticeRes.epaystface_notice_nod;
                break;
            default:
                resId = 0;
                break;
        }
        if (resId != 0) {
            playResource(context, resId);
        }
    }

    public void stopPlaying() {
        if (player == null) {
            return;
        }
        player.setOnPreparedListener(null);
        try {
            player.stop();
            player.reset();
            player.release();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Nulling the field makes a second stopPlaying call a no-op.
        player = null;
    }
}
