// Stand-in for the YouTube player's YouTubeInitializationResult: only the type is used, since the
// stand-in player always initializes.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
