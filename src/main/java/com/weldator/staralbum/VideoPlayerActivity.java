/*
 * Plays one video passed in an ACTION_VIEW intent by adding a VideoFragment to the video
 * container, with full-screen controls managed by an ImmersiveController. If the immersive UI is
 * visible at start it is hidden, and it is shown again in onDestroy. The activity finishes as soon
 * as it stops.
 */
package com.weldator.staralbum;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.weldator.staralbum.media.ImmersiveController;

public class VideoPlayerActivity extends FragmentActivity {
	ImmersiveController immersive;
	private boolean playing;
	View controls;
	View container;
	private Button button;
	/**
	 * Read from the from_recorddialog extra in onCreate.
	 */
	boolean fromRecordDialog=false;
	Handler handler=new PlayerHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);
		immersive = ImmersiveController.create(this, findViewById(R.id.video_container), 6);
		immersive.setup();
		Intent intent = getIntent();
		fromRecordDialog=intent.getBooleanExtra("from_recorddialog", false);
		handleIntent(intent);
		playing = immersive.isVisible();
		if (playing) {
			immersive.hide();
		}
		immersive.setListener(new PlayerControlsListener(this) );
		container = findViewById(R.id.controls_container);
		button = (Button) findViewById(R.id.player_back_button);
		button.setOnClickListener(new PlayerBackClickListener(this));


		controls = findViewById(R.id.click_area);
		controls.setOnClickListener(new PlayerShowControlsListener(this));
	}
	/**
	 * Hands the same video URI and Landscape flag back as the result and finishes; CLEAR_TOP is
	 * set on the returned intent.
	 */
	final void returnToRecordDialog(){
		Intent intent=new Intent(this,RecordDialog.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setDataAndType(getIntent().getData(), "video/*");
		intent.putExtra("Landscape", getIntent().getBooleanExtra("Landscape", false));
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		finish();
	}

	@Override
	protected void onDestroy() {
		// Drops pending messages with code 1 so none reach the handler after the activity is gone.
		handler.removeMessages(1);
		if (playing) {
			immersive.show();
		}
		super.onDestroy();
	}

	private void handleIntent(Intent intent) {
		// Each matching intent, including one delivered through onNewIntent, adds another fragment
		// under the tag video_player; the orientation comes from the intent the activity was
		// started with.
		if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
			String videoPath = intent.getDataString();
			boolean landscap=getIntent().getBooleanExtra("Landscape", false);
			if (videoPath != null) {
				VideoFragment videoFragment = VideoFragment.newInstance(videoPath, false, landscap);
				getSupportFragmentManager().beginTransaction().add(R.id.video_container, videoFragment, "video_player")
						.commit();
			}
		}
	}
}
