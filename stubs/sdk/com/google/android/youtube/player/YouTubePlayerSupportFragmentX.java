// Stand-in for the YouTube player's support fragment (androidx): no video is played; the player accepts
// the video id and shows the last one loaded as "影片: <id>".
package com.google.android.youtube.player;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragmentX extends Fragment implements YouTubePlayer.Provider {

    private final Player mPlayer = new Player();
    private YouTubePlayer.OnInitializedListener mPendingListener;
    private TextView mVideoText;
    private String mVideoId;

    public static YouTubePlayerSupportFragmentX newInstance() {
        return new YouTubePlayerSupportFragmentX();
    }

    /** Reports success with the stand-in player once the fragment has its view (at once if it has). */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // Ignores developerKey and can only report success; the real fragment may call
        // onInitializationFailure instead.
        mPendingListener = listener;
        if (mVideoText != null) {
            deliverInitialization();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        mVideoText = new TextView(inflater.getContext());
        mVideoText.setGravity(Gravity.CENTER);
        root.addView(mVideoText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        showVideoId();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deliverInitialization();
    }

    @Override
    public void onDestroyView() {
        mVideoText = null;
        super.onDestroyView();
    }

    private void deliverInitialization() {
        if (mPendingListener != null) {
            YouTubePlayer.OnInitializedListener listener = mPendingListener;
            mPendingListener = null;
            listener.onInitializationSuccess(this, mPlayer, false);
        }
    }

    private void showVideoId() {
        if (mVideoText != null) {
            mVideoText.setText(mVideoId == null ? "" : "影片: " + mVideoId);
        }
    }

    private class Player implements YouTubePlayer {

        @Override
        public void loadVideo(String videoId) {
            mVideoId = videoId;
            showVideoId();
        }

        /**
         * Does nothing, like pause below, while the real player starts and stops playback.
         */
        @Override
        public void play() {
        }

        @Override
        public void pause() {
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
        }

        /**
         * The listener is dropped, so no state callback is ever made, unlike the real player.
         */
        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        }
    }
}
