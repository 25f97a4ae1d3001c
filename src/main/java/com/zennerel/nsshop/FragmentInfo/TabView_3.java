/*
 * Hosts a YouTube player and a play button. The layout comes from this class's own onCreateView
 * override, which inflates it once and caches it. playYourube stores a video id and puts a new
 * YouTubePlayerSupportFragmentX into R.id.youtubeContent through the child fragment manager. It
 * starts that player's initialization with this class as listener. On a fresh, not restored
 * initialization, onInitializationSuccess keeps the player, loads the stored id and installs a
 * state listener. That listener hides the play button while the video loads and shows it again on
 * end or error. onPause and lazyLoad also show the button again.
 */
package com.zennerel.nsshop.FragmentInfo;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragmentX;
import com.zennerel.nsshop.Fragment.BaseFragment;
import com.zennerel.nsshop.R;

public class TabView_3 extends BaseFragment implements
        YouTubePlayer.OnInitializedListener {
    String TAG = "TabView_3";
    public static final String API_KEY = "YOUR_YOUTUBE_API_KEY";
    public static final String VIDEO_ID = "OsUr8N7t4zc";
    private View mRootView;
    private YouTubePlayerSupportFragmentX mYoutubePlayerView;
    YouTubePlayer YPlayer;
    /**
     * Written by playYourube before initialization starts and read when onInitializationSuccess
     * loads the video, so it must be set first.
     */
    String youtubeId;
    ImageButton mPlayBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // YPlayer stays null until an initialization succeeds, so pausing before any video has
        // loaded skips both the pause and the button change.
        if(YPlayer != null){
            YPlayer.pause();
            mPlayBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void initView(View root) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Log.i(TAG, "createView");
        if (mRootView != null) {
            Log.i(TAG, "onCreateView 出現過摟");
            return mRootView;
        }

        mRootView = layoutInflater.inflate(R.layout.tabeview_3, viewGroup, false);
        mPlayBtn = (ImageButton) mRootView.findViewById(R.id.play_btn);
        return mRootView;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // A restored player keeps its own earlier state, so the video is loaded and the listener
        // installed only on a fresh initialization; in the restored case YPlayer is not updated.
        if (!wasRestored) {
            YPlayer = youTubePlayer;
            youTubePlayer.loadVideo(youtubeId);
            YPlayer.play();
            YPlayer.setShowFullscreenButton(false); // 隱藏全螢幕按鈕
            // The listener drives the play button: it is hidden from onLoading until onVideoEnded
            // or onError shows it again, and an error also pauses playback.
            YPlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener(){
                @Override
                public void onLoading() {
                    Log.i(TAG, "onLoading" );
                    mPlayBtn.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoaded(String s) {
                    Log.i(TAG, "onLoaded" );
                }

                @Override
                public void onAdStarted() {
                    Log.i(TAG, "onAdStarted" );
                }

                @Override
                public void onVideoStarted() {
                    Log.i(TAG, "onVideoStarted" );
                }

                @Override
                public void onVideoEnded() {
                    Log.i(TAG, "onVideoEnded" );
                    mPlayBtn.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(YouTubePlayer.ErrorReason errorReason) {
                    Log.i(TAG, "onError"+errorReason.toString() );
                    YPlayer.pause();
                    mPlayBtn.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * An empty id only shows a toast and leaves any current player in place; each non-empty id
     * builds and initializes a new player fragment.
     */
    public void playYourube(String _id){
        if(!_id.equals("")){
            youtubeId = _id;
            initiliazeYoutubeFragment();
        }else{
            Toast.makeText(getActivity(), "沒有影片喔~", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Initialization runs asynchronously and its result comes back to onInitializationSuccess or
     * onInitializationFailure. The replace swaps out any player fragment placed there by an
     * earlier call.
     */
    private void initiliazeYoutubeFragment()
    {
        mYoutubePlayerView = YouTubePlayerSupportFragmentX.newInstance();
        mYoutubePlayerView.initialize(API_KEY, this);
        FragmentManager fm = getChildFragmentManager();
        fm.beginTransaction()
                .replace(R.id.youtubeContent, mYoutubePlayerView)
                .commit();
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // Only logged; YPlayer and the play button stay as they were.
        Log.i(TAG, "onInitializationFailure");
    }

    @Override
    protected void lazyLoad() {
        mPlayBtn.setVisibility(View.VISIBLE);
    }
}
