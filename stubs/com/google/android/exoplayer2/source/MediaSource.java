// Stand-in for ExoPlayer (r2.1 API), a renderer not rebuilt here: a source of media to play.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
