// Stand-in for ExoPlayer (r2.1 API), a renderer not rebuilt here: it renders no sound, but opens the
// link, reads it as audio with javax.sound.sampled to learn its length, and reports the player's
// states to its listeners on the main looper, ending when the rest of the track has played by the
// looper's clock.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class SimpleExoPlayer implements ExoPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long duration, position, startedAt;
    private final Runnable end = () -> {
        position = duration;
        setState(STATE_ENDED);
    };

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        final String link = ((ExtractorMediaSource) mediaSource).uri.toString();
        setState(STATE_BUFFERING);
        handler.post(() -> {
            try (InputStream in = new BufferedInputStream(new URL(link).openStream());
                 AudioInputStream audio = AudioSystem.getAudioInputStream(in)) {
                duration = (long) (audio.getFrameLength() * 1000 / audio.getFormat().getFrameRate());
            } catch (Exception e) {
                for (EventListener listener : new ArrayList<>(listeners)) {
                    listener.onPlayerError(new ExoPlaybackException(e));
                }
                setState(STATE_IDLE);
                return;
            }
            position = 0;
            setState(STATE_READY);
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        position = getCurrentPosition();
        this.playWhenReady = playWhenReady;
        schedule();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        position = Math.max(0, Math.min(positionMs, duration));
        schedule();
    }

    public long getDuration() {
        return duration;
    }

    public void stop() {
        position = getCurrentPosition();
        setState(STATE_IDLE);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
    }

    private long getCurrentPosition() {
        return playing() ? position + SystemClock.uptimeMillis() - startedAt : position;
    }

    private boolean playing() {
        return playWhenReady && state == STATE_READY;
    }

    /** Sets the state, tells the listeners after this call, and plans the end while playing. */
    private void setState(final int newState) {
        state = newState;
        schedule();
        handler.post(() -> {
            for (EventListener listener : new ArrayList<>(listeners)) {
                listener.onPlayerStateChanged(playWhenReady, newState);
            }
        });
    }

    private void schedule() {
        handler.removeCallbacks(end);
        startedAt = SystemClock.uptimeMillis();
        if (playing()) {
            handler.postDelayed(end, duration - position);
        }
    }
}
