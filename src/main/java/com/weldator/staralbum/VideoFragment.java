/*
 * Plays the video at the path given to newInstance in a VideoView that fills the fragment. The
 * activity's orientation is locked to sensor landscape or sensor portrait when the view is
 * created. The video plays while the fragment is resumed and pauses when it is paused.
 */
package com.weldator.staralbum;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

/**
 * Plays one video full size.
 */
public class VideoFragment extends Fragment {
	private String videoPath;
	private boolean flag;
	private boolean landscape;
	private VideoView videoView;

	public static VideoFragment newInstance(String videoPath, boolean flag, boolean landscape) {
		VideoFragment fragment = new VideoFragment();
		fragment.videoPath = videoPath;
		fragment.flag = flag;
		fragment.landscape = landscape;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Orientation is requested each time the view is created, before the video is set.
		getActivity().setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		videoView = new VideoView(getActivity());
		videoView.setVideoURI(Uri.parse(videoPath));
		return videoView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// start after a pause continues from the paused position.
		videoView.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		videoView.pause();
	}
}
