/*
 * Runs a slideshow request from another component. An intent with the play action and a list of
 * image paths is saved as a temporary album, then MainActivity is started in a fresh task to show
 * it. A missing or empty list, or an album that fails to save, only shows a toast.
 */
package com.weldator.staralbum;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.weldator.staralbum.Data.Album;

import java.util.ArrayList;

public class AutoPlayService extends IntentService {

	public AutoPlayService() {
		super("AutoPlayService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			// Null intents and intents with any other action are ignored.
			if ("com.weldator.staralbum.action.play".equals(action)) {
				final ArrayList<String> playlist = intent.getStringArrayListExtra("com.weldator.staralbum.extra.playlist");
				if (playlist != null && playlist.size() > 0) {
					playList(playlist);
				} else {
					showToast("图片列表为空！");
					stopSelf();
				}
			}
		}
	}
	
	private void playList(ArrayList<String> fileList) {
    	String tmpAlbumName = getString(R.string.app_name);
    	// The same fixed id is passed on every request.
    	Album tmpAlbum = new Album(this, "from_outside_tmp_album", tmpAlbumName, fileList);
    	if (tmpAlbum.save()) {
        	Intent intent = new Intent(this, MainActivity.class);
        	intent.putExtra("from_outside", true);
			intent.putExtra("albumName", tmpAlbum.getName());
			intent.putExtra("albumId", tmpAlbum.getId());
        	// NEW_TASK is required to start an activity from a service context; CLEAR_TASK removes
        	// whatever the app's task held before.
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        	startActivity(intent);
        } else {
        	showToast(getString(R.string.str_create_album_fail));
        }
    }

	/** Shows the text on the main thread: this service works on a thread of its own. */
	private void showToast(final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
