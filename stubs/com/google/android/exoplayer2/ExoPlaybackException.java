// Stand-in for ExoPlayer (r2.1 API), a renderer not rebuilt here: the error that a player reports, carrying its cause.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
