/*
 * Plays short one-shot sound clips for run events, each from a raw resource. Every call creates
 * its own MediaPlayer, starts it and keeps no reference to it. The shared completion listener then
 * stops and releases the player once its clip finishes, so callers have nothing to clean up.
 */
package com.zensaria.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.zensaria.R;

public class VoiceUtil {

    /**
     * Holds no state, so one instance can serve every player; after release a player cannot be
     * used again.
     */
    public static MediaPlayer.OnCompletionListener sComListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.stop();
            mp.release();
        }
    };

    /**
     * 播放继续音频
     *
     * @param context
     */
    public static void continueRun(Context context) {
        MediaPlayer mpStart = MediaPlayer.create(context
                , R.raw.continue_run);
        mpStart.setOnCompletionListener(sComListener);
        mpStart.start();
    }

    /**
     * 播放开始音频
     *
     * @param context
     */
    public static void startRun(Context context) {
        MediaPlayer mpStart = MediaPlayer.create(context
                , R.raw.start_run);
        mpStart.setOnCompletionListener(sComListener);
        mpStart.start();
    }

    /**
     * 播放暂停音频
     *
     * @param context
     */
    public static void pauseRun(Context context) {
        MediaPlayer mpStart = MediaPlayer.create(context
                , R.raw.pause_run);
        mpStart.setOnCompletionListener(sComListener);
        mpStart.start();
    }

    /**
     * 播放完成音频
     *
     * @param context
     */
    public static void completeRun(Context context) {
        MediaPlayer mpStart = MediaPlayer.create(context
                , R.raw.complete_run);
        mpStart.setOnCompletionListener(sComListener);
        mpStart.start();
    }

    /**
     * 倒计时音频
     *
     * @param context
     */
    public static void countDonwRun(Context context) {
        MediaPlayer mpStart = MediaPlayer.create(context
                , R.raw.countdown);
        mpStart.setOnCompletionListener(sComListener);
        mpStart.start();
    }

    /**
     * 播放距离音频
     *
     * @param context
     * @param dis
     */
    public static void perKm(Context context, double dis) {

        // Thresholds are checked from high to low with a strict greater-than, so the clip is the
        // largest milestone the distance exceeds. For example, 12.3 fails the 42, 21 and 15 checks
        // and plays ten_km, while exactly 10 falls through to five_km. A distance of 1 or less
        // leaves mp null.
        MediaPlayer mp = null;
        if (dis > 42) {
            mp = MediaPlayer.create(context
                    , R.raw.all_mara);
        } else if (dis > 21) {
            mp = MediaPlayer.create(context
                    , R.raw.half_mara);
        } else if (dis > 15) {
            // Covers distances above 15 up to and including 21.
            mp = MediaPlayer.create(context
                    , R.raw.ten_five_km);
        } else if (dis > 10) {
            mp = MediaPlayer.create(context
                    , R.raw.ten_km);
        } else if (dis > 5) {
            mp = MediaPlayer.create(context
                    , R.raw.five_km);
        } else if (dis > 1) {
            mp = MediaPlayer.create(context
                    , R.raw.one_km);
        }
        // no clip for this distance
        if (mp == null) {
            return;
        }
        mp.setOnCompletionListener(sComListener);
        mp.start();
    }
}
