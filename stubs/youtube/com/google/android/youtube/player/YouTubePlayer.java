/*
 * Stand-in for the YouTube Android Player API, which no registry serves: the player's interface
 * with the two callbacks that YouTubePlayerView.initialize reports to.
 */
package com.google.android.youtube.player;

/**
 * No playback methods here, unlike the real interface.
 */
public interface YouTubePlayer {

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
