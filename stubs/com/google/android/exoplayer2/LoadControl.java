// Stand-in for ExoPlayer (r2.1 API), a renderer not rebuilt here: only the type that Main names.
package com.google.android.exoplayer2;

public interface LoadControl {
}
