package com.weldator.staralbum;

import android.app.IntentService;
import android.content.Intent;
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
			if ("com.weldator.staralbum.action.play".equals(action)) {
				final ArrayList<String> playlist = intent.getStringArrayListExtra("com.weldator.staralbum.extra.playlist");
				if (playlist != null && playlist.size() > 0) {
					playList(playlist);
				} else {
					Toast.makeText(this, "图片列表为空！", Toast.LENGTH_SHORT).show();
					stopSelf();
				}
			}
		}
	}
	
	private void playList(ArrayList<String> fileList) {
    	String tmpAlbumName = getString(R.string.app_name);
    	Album tmpAlbum = new Album(this, "from_outside_tmp_album", tmpAlbumName, fileList);
    	if (tmpAlbum.save()) {
        	Intent intent = new Intent(this, MainActivity.class);
        	intent.putExtra("from_outside", true);
			intent.putExtra("albumName", tmpAlbum.getName());
			intent.putExtra("albumId", tmpAlbum.getId());
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        	startActivity(intent);
        } else {
        	Toast.makeText(this, R.string.str_create_album_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
