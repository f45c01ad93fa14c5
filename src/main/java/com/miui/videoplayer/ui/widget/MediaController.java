/*
 * Builds the bottom bar in code, left to right: play/pause button, current time, a seek bar taking
 * the rest of the width, and duration. The seek bar works on a 0..1000 scale, each step a
 * thousandth of the duration. refresh pulls position, duration and buffer from the
 * MediaPlayerControl. It does nothing while the user drags, so the thumb is not pulled back.
 * Releasing the thumb seeks to the chosen fraction, then refreshes. The owner calls refresh
 * repeatedly to keep the bar current.
 */
package com.miui.videoplayer.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miui.video.videoplayer.R;
import com.miui.videoplayer.media.MediaPlayerControl;

import java.util.Locale;

/**
 * The full-screen player's bottom bar: play/pause button, seek bar and times. A player that
 * handles the button itself (e.g. an SDK player that shows a pause ad) implements
 * OnPauseOrStartButtonClickListener.
 */
public class MediaController extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    /**
     * doPauseResume checks the player against this interface and calls these methods in place of
     * pause and start.
     */
    public interface OnPauseOrStartButtonClickListener {
        void onStartButtonClicked();

        void onPauseButtonClicked();
    }

    /**
     * Null until setMediaPlayer; every use checks for null first.
     */
    private MediaPlayerControl mPlayer;
    private final ImageView vPause;
    private final SeekBar vProgress;
    private final TextView vCurrentTime;
    private final TextView vDuration;
    /**
     * True from the start to the end of a touch drag on the seek bar; refresh leaves the bar alone
     * meanwhile.
     */
    private boolean mDragging;

    public MediaController(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.vp_controller_bg);
        int padding = getResources().getDimensionPixelSize(R.dimen.vp_controller_padding);
        setPadding(padding, padding, padding, padding);
        vPause = new ImageView(context);
        vPause.setId(R.id.vp_pause);
        vPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseResume();
            }
        });
        addView(vPause);
        vCurrentTime = new TextView(context);
        vCurrentTime.setTextColor(getResources().getColor(R.color.vp_controller_text));
        addView(vCurrentTime);
        vProgress = new SeekBar(context);
        vProgress.setId(R.id.vp_progress);
        // 1000 steps; for a 100 s video one step is 100 ms.
        vProgress.setMax(1000);
        vProgress.setOnSeekBarChangeListener(this);
        // Zero width with weight 1 gives the seek bar all width left after the button and the two
        // times.
        addView(vProgress, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        vDuration = new TextView(context);
        vDuration.setTextColor(getResources().getColor(R.color.vp_controller_text));
        addView(vDuration);
        // No player yet, so this shows the play icon.
        updatePausePlay();
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        refresh();
    }

    private void doPauseResume() {
        if (mPlayer == null) {
            return;
        }
        // State read once before the click; the icon below is set to its opposite without asking
        // the player again.
        boolean playing = mPlayer.isPlaying();
        if (mPlayer instanceof OnPauseOrStartButtonClickListener) {
            if (playing) {
                ((OnPauseOrStartButtonClickListener) mPlayer).onPauseButtonClicked();
            } else {
                ((OnPauseOrStartButtonClickListener) mPlayer).onStartButtonClicked();
            }
        } else if (playing) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
        updatePausePlay(!playing);
    }

    /**
     * Brings the button, the seek bar and the times in line with the player.
     */
    public void refresh() {
        updatePausePlay();
        // The button is updated even without a player or during a drag; only the bar and times are
        // skipped.
        if (mPlayer == null || mDragging) {
            return;
        }
        int duration = mPlayer.getDuration();
        int position = mPlayer.getCurrentPosition();
        // Duration 0 (unknown) leaves the bar where it was and avoids dividing by zero. Position
        // 30 000 of 120 000 ms gives 1000 × 30 000 / 120 000 = 250. The long keeps 1000 × position
        // from overflowing int past about 35 minutes.
        if (duration > 0) {
            vProgress.setProgress((int) (1000L * position / duration));
        }
        // Buffer percent 0..100 scaled onto the same 0..1000 scale, so 45 % gives 450.
        vProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
        // Dragging is turned off when the player can seek neither way.
        vProgress.setEnabled(mPlayer.canSeekForward() || mPlayer.canSeekBackward());
        vCurrentTime.setText(formatTime(position));
        vDuration.setText(formatTime(duration));
    }

    private void updatePausePlay() {
        updatePausePlay(mPlayer != null && mPlayer.isPlaying());
    }

    private void updatePausePlay(boolean playing) {
        vPause.setImageResource(playing ? R.drawable.vp_btn_pause : R.drawable.vp_btn_play);
        vPause.setContentDescription(getResources().getString(playing ? R.string.vp_pause : R.string.vp_play));
    }

    /**
     * Negative input counts as zero, and the hour field appears only from one hour on: 65 000 ms
     * gives "01:05", 3 725 000 ms gives "1:02:05".
     */
    static String formatTime(int ms) {
        int seconds = Math.max(ms, 0) / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && mPlayer != null) {
            // During a drag the current-time label follows the thumb: progress 500 of a 7 200 000
            // ms video shows "1:00:00". Player-driven progress changes are ignored here.
            vCurrentTime.setText(formatTime((int) ((long) mPlayer.getDuration() * progress / 1000)));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mDragging = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Cleared before refresh below, which would otherwise return early.
        mDragging = false;
        if (mPlayer != null) {
            // Progress 250 of a 120 000 ms video seeks to 30 000 ms.
            mPlayer.seekTo((int) ((long) mPlayer.getDuration() * seekBar.getProgress() / 1000));
        }
        refresh();
    }
}
