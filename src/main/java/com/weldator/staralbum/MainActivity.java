/*
 * Main screen that plays the chosen album as an animated slide show with background music, and
 * lets the user change the render style, the music and the album, record a video, or set the app's
 * live wallpaper. onCreate reads the "SlideShow_Data" preferences, then starts or refreshes the
 * shared ImageListLoader, which reports back through messageHandler. Messages 0 and 1 lead to
 * handleMode(1), which builds a render fragment in startSlideShow and starts music in
 * applyMusicState. The mode field, written only by updatePlayIcon, decides whether onResume and
 * onPause resume or pause the fragment and the audio. When the music or style dialogs return while
 * nothing is playing, the change is held in pendingMusicUpdate or restartPending until the next
 * play.
 */
package com.weldator.staralbum;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvito.EffectFragment;
import com.telvito.EffectRenderer;
import com.telvito.FragmentHost;
import com.telvito.RenderStyle;
import com.weldator.GLWallpaper.LiveWallService;
import com.weldator.ku3d.render.Scene;
import com.weldator.staralbum.Data.Album;
import com.weldator.staralbum.Data.ImageListLoader;
import com.weldator.staralbum.Data.SlideShowSettings;
import com.weldator.staralbum.cache.ImageCache;
import com.weldator.staralbum.cache.SlideShow;
import com.weldator.staralbum.media.Analytics;
import com.weldator.staralbum.media.ImmersiveController;
import com.weldator.staralbum.media.MusicPlayer;
import com.weldator.staralbum.media.MusicPlayerCompletionListener;
import com.weldator.staralbum.media.ThumbnailLoader;
import com.weldator.staralbum.media.VisibilityListener;
import com.weldator.staralbum.selected.CopyOfAnd.ImageManager;
import com.zenvefen.RecordFragment;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;

/**
 * <p>
 * MainActivity类是应用程序的主Activity类，主要实现了以下几个功能：
 * <li>应用程序主界面的UI设计和实现。</li>
 * <li>应用程序录制视频功能的实现。</li>
 * <li>应用程序更换随机播放或指定风格播放功能的实现。</li>
 * </p>
 */
public class MainActivity extends FragmentActivity implements 
		View.OnClickListener {
	
	/**
	 * Set only when the activity was started with the "from_outside" extra; onDestroy then deletes
	 * the album whose id is in albumPath.
	 */
	private boolean deleteOnDestroy = false;
	/**
	 * User-chosen music file, stored under "pref_muisc_uri"; when null, applyMusicState falls back
	 * to the built-in track named by AppSession.
	 */
	String musicPath = null;
	private String albumPath = null;
	private String albumName = null;
	/**
	 * Music source chosen in applyMusicState: 0 plays nothing, 1 plays the AppSession track, any
	 * other value plays musicPath (or the AppSession track when musicPath is null).
	 */
	private int defaultMusic = 2;
	/**
	 * Stored by ordinal under "pref_render_type"; RENDER_STYLE_RAND is replaced by a random
	 * concrete style each time startSlideShow runs.
	 */
	private RenderStyle renderStyle = RenderStyle.RENDER_STYLE_BASE;
	private ImageButton styleButton = null;
	private ImageButton musicButton = null;
	private ImageButton prevButton = null;
	private ImageButton nextButton = null;
	private ImageButton playButton = null;
	private ImageButton pinButton = null;
	private ImageButton refreshButton = null;
	private ImageButton menuButton = null;
	private ImageButton settingsButton = null;
	private ImageButton folderButton = null;
	ImageButton liveWallpaperButton = null;
	ImageButton recordButton = null;
	private ViewGroup topBar = null;
	private LinearLayout emptyLayout = null;
	private ViewGroup containerLayout = null;
	private boolean muted = false;
	/**
	 * Playback state set only by updatePlayIcon: 1 shows the pause icon and counts as playing, 0
	 * and 2 show the play icon.
	 */
	int mode = 0;
	/**
	 * Raw screen coordinates of the last ACTION_DOWN seen by touchListener.
	 */
	public float touchX;
	public float touchY;
	Fragment fragment;
	FragmentHost fragmentHost;
	private SharedPreferences prefs;
	private Context appContext;
	private FrameLayout fragmentContainer;
	TextView statusText = null;
	/**
	 * Which button set the bottom bar shows; see setBarMode.
	 */
	private int barMode = 1;
	private Handler handler = new Handler();
	/**
	 * Most recently created instance; onDestroy clears it only if it still points to the activity
	 * being destroyed.
	 */
	private static MainActivity instance;
	private static boolean liveWallpaperSet = false;
	/**
	 * Polls only while the album is the default album or "All": once the loader has at least one
	 * path it stops polling and starts playback. For any other album, or while the list is empty,
	 * it reschedules itself 4 seconds later.
	 */
	private Runnable pollTask = new Runnable() {
		public void run() {
			if (ImageManager.DEFAULT_ALBUM_ID.equals(albumPath)
					|| "All".equals(albumPath)) {
				listLoader.reset();
				ArrayList<String> paths = listLoader.getPaths();

				if (paths != null
						&& paths.size() > 0) {
					try {
						// Drops any pending copy of this task so playback is not started a second
						// time.
						handler.removeCallbacks(pollTask);

						handleMode(1);
					} catch (Exception e) {
						e.printStackTrace();
					}

					return;
				}
			}

			schedulePoll();
		}

	};
	private PowerManager.WakeLock wakeLock = null;
	ImmersiveController immersive;
	private PowerManager powerManager = null;
	private SlideShow slideShow;
	private Timer timer;
	private Drawable wallpaperDrawable;
	private ImageListLoader listLoader = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Detects a tap: the finger must move less than 10 px on both axes between down and up. It
	 * only acts while playing with a render fragment present, and only in the middle four sixths
	 * of the view height. Example: a 1200 px tall view gives h = 200, so taps with y between 200
	 * and 1000 toggle the controls. It returns false so the event still reaches the fragment.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		float origX;
		float origY;

		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN: {
				touchX = ev.getRawX();
				touchY = ev.getRawY();

				origX = touchX;
				origY = touchY;
				break;
			}

			case MotionEvent.ACTION_UP: {
				final float x = ev.getRawX();
				final float y = ev.getRawY();

				// a short tap in the middle of the screen toggles the controls
				if (Math.abs(x - origX) < 10.0f
						&& Math.abs(y - origY) < 10.0f) {
					if (1 == mode
							&& fragmentHost != null) {
						int h = v.getHeight() / 6;

						if (y > h && y < h * 5) {
							immersive.toggle();
						}
					}
				}
				break;
			}
			default:
				break;
			}

			return false;
		}
	};
	Scene scene;
	private Dialog dialog = null;
	private String lastPath = null;
	private boolean spareFlag = false;
	private boolean unusedFlag = false;
	private boolean useShortPoll = false;
	/**
	 * Receives messages from ImageListLoader (which gets this handler when initialized) and from
	 * this class. 0 ends a scan: it dismisses the progress dialog, then either plays or lets
	 * startSlideShow report that there are no pictures. 1 plays and is posted 2 s after custom
	 * music completes. 4 shows the status text. 5 switches the bar to mode 2, hides the status
	 * text and re-enables refresh. 6 re-enables the record button.
	 */
	private Handler messageHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d("MainActivity", "handleMessage " + msg.what);
			switch (msg.what) {
			case 0: {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (listLoader.getPaths().isEmpty()) {
					// the scan found no pictures: say so
					startSlideShow();
					break;
				}
				handleMode(1);
				break;
			}
			case 1: {

				handleMode(1);
				break;
			}
			case 4: {
				statusText.setVisibility(View.VISIBLE);
				break;
			}
			case 5: {
				setBarMode(2);
				statusText.setVisibility(View.INVISIBLE);
				refreshButton.setClickable(true);
				break;

			}

			case 6:{
				recordButton.setEnabled(true);
				break;
			}
			}
		}

	};
	/**
	 * True when onCreate has already sent the user to SettingActivity, so launchSettingsOrPick
	 * does not open it a second time.
	 */
	private boolean launchedSettings = false;
	AudioPlayer audioPlayer;

	/**
	 * Pauses both the shared music player and, when one exists, the separate AudioPlayer; callers
	 * check that musicPlayer is non-null first.
	 */
	private void pauseAudio() {
		musicPlayer.setPaused(true);
		if (audioPlayer != null) {
			audioPlayer.pause();
		}

	}

	/**
	 * Does nothing while the controls are hidden, since hidden is kept in sync by the immersive
	 * controller's listener.
	 */
	private void resumeAudio() {
		if (!hidden) {
			musicPlayer.setPaused(false);
			if (audioPlayer != null) {

				audioPlayer.resume();
			}
		}
	}

	/**
	 * Removing the callback first keeps at most one pollTask pending, however often this is
	 * called.
	 */
	final void schedulePoll(int milliseconds) {
		handler.removeCallbacks(pollTask);
		handler.postDelayed(pollTask, milliseconds);
	}

	public void schedulePoll() {
		schedulePoll(4000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate: if this app's live wallpaper is already set, SettingActivity
		// is opened in a new cleared task. This activity still finishes creating itself
		// afterwards.
		if (checkLiveWallpaper()) {
			Intent settingsIntent = new Intent(this, SettingActivity.class);
			settingsIntent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(settingsIntent);
			launchedSettings = true;
		}
		instance = this;
		super.onCreate(savedInstanceState);
		this.appContext = getApplicationContext();

		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// Acquired in onResume and released in onPause, so the screen stays on only while this
		// activity is in front.
		wakeLock = powerManager.newWakeLock(
				PowerManager.FULL_WAKE_LOCK, "My Lock");
		initViews();

		// initViews has just shown the empty layout because albumPath is still null at this point;
		// it is hidden again until an album turns out to be missing.
		emptyLayout.setVisibility(View.GONE);

		ImageCache cache = ImageCache.getInstance( this );
		AppSession.init(this);
		slideShow = SlideShow.getInstance(this);

		prefs = getSharedPreferences("SlideShow_Data",
				Context.MODE_PRIVATE);
		EffectRenderer.setEnabled(prefs.getBoolean("setting_use_particle", true));
		String fileDir = prefs.getString("pref_file_dir",
				null);
		// Unless the flag is set and the stored album id is "i_star_album", an album is built from
		// the image cache's paths. The flag is written only if the save succeeds, and the album
		// becomes the current one only when no album was chosen before.
		boolean isSA = prefs.getBoolean("pref_is_star_album", false);
		if (!isSA || !"i_star_album".equals(fileDir)) {
			ArrayList<String> files = cache.getPaths();
			String albumName = this.getString(R.string.album_name);
			Album album = new Album(this, "i_star_album",
					albumName, files);
			if (album.save()) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("pref_is_star_album", true);
				if (fileDir == null) {
					editor.putString("pref_file_dir",
							album.getId());
					editor.putString("pref_file_dir_name",
							album.getName());
				}
				editor.commit();
			}
		}

		albumPath = prefs.getString("pref_file_dir", null);
		albumName = prefs.getString("pref_file_dir_name", "");
		// An ordinal outside the enum's range would throw here, so the stored value must come from
		// RenderStyle.ordinal().
		renderStyle = RenderStyle.values()[prefs.getInt("pref_render_type", renderStyle.ordinal())];
		musicPath = prefs.getString("pref_muisc_uri", null);
		// An external launch overrides the album for this session only; the preferences are not
		// rewritten.
		if (getIntent().getBooleanExtra("from_outside", false)) {
			albumPath = getIntent().getStringExtra("albumId");
			albumName = getIntent().getStringExtra("albumName");
			deleteOnDestroy = true;
		}

		// The loader is shared across activity instances: the first time it is created and
		// started, later it is re-initialized with this handler and refreshed for the current
		// album.
		listLoader = ImageListLoader.getInstance();
		if (listLoader == null) {
			listLoader = ImageListLoader.initialize(this, messageHandler,
					albumPath);
			listLoader.start();
		} else {
			listLoader = ImageListLoader.initialize(this, messageHandler,
					albumPath);
			listLoader.refresh(albumPath, false);
		}
	}

	/**
	 * Opens the live wallpaper flow when the wallpaper is not ours; otherwise opens settings
	 * unless onCreate already did.
	 */
	final void launchSettingsOrPick() {
		if (!checkLiveWallpaper()) {
			liveWallpaperButton.performClick();
		} else {

			if (!launchedSettings) {
				Intent settingsIntent = new Intent(this, SettingActivity.class);
				settingsIntent
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(settingsIntent);
			}
		}
	}

	/**
	 * True only when the current wallpaper is a live wallpaper from this app's package; a static
	 * wallpaper gives a null WallpaperInfo and therefore false. The result is also kept in
	 * liveWallpaperSet.
	 */
	private boolean checkLiveWallpaper() {
		boolean flag = false;

		WallpaperManager wpm = WallpaperManager.getInstance(this);
		WallpaperInfo currentWallpaper = wpm.getWallpaperInfo();
		if (null != currentWallpaper) {
			String wpName = currentWallpaper.getPackageName();
			if (getPackageName().equals(wpName)) {
				flag = true;
			}
		}
		liveWallpaperSet = flag;
		return flag;
	}

	/**
	 * Runs only when no album is set. It tries the default album first, then "All"; an album is
	 * accepted once at least one of its listed files exists on disk. The choice is saved to
	 * preferences and the UI is reset to the idle state. The progress dialog shown at the end is
	 * dismissed by messageHandler when the scan reports message 0.
	 */
	private void selectDefaultDirectory() {
		if (albumPath == null) {
			String temp = ImageManager.DEFAULT_ALBUM_ID;

			String albumName = getResources().getString(
					R.string.title_all_images);

			boolean found = false;

			listLoader.refresh(temp, true);
			List<String> files = listLoader.getPaths();
			if (files != null && files.size() > 0) {
				for (String file : files) {
					if (new File(file).exists()) {
						found = true;
						break;
					}
				}
			}

			if (!found) {
				temp = "All";

				albumName = getResources().getString(
						R.string.live_wallpaper_all_images);

				listLoader.refresh(temp, true);

				files = listLoader.getPaths();
				for (String file : files) {
					if (new File(file).exists()) {
						found = true;
						break;
					}
				}

				if (!found) {
					temp = null;
				}
			}

			if (temp != null) {
				albumPath = temp;
				SharedPreferences prefs = getSharedPreferences(
						"SlideShow_Data",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("pref_file_dir", temp);
				editor.putString("pref_file_dir_name",
						albumName);
				editor.commit();

				this.albumName = albumName;
				this.albumPath = temp;

				// updatePlayIcon(0) also resets mode to 0, so the next play press starts a fresh
				// slide show.
				titleView.setText(albumName);
				updatePlayIcon(0);
				playButton.setEnabled(true);
				this.emptyLayout.setVisibility(View.GONE);

				showProgressDialog();

			}
		}
	}

	private TextView titleView;

	/**
	 * Inflates the layout, makes the action bar a transparent custom title, wires every button to
	 * onClick and puts the tap listener on the fragment container.
	 */
	private void initViews() {
		setContentView(R.layout.activity_main);

		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.view_title);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);

		Resources resources = getResources();

		actionBar.setBackgroundDrawable(resources
				.getDrawable(android.R.color.transparent));
		actionBar.show();

		titleView = (TextView) findViewById(R.id.title_album_name);

		menuButton = (ImageButton) findViewById(R.id.title_menu);
		menuButton.setOnClickListener(this);

		topBar = (ViewGroup) findViewById(R.id.top_bar);
		fragmentContainer = (FrameLayout) findViewById(R.id.surface_view);
		fragmentContainer.setOnTouchListener(touchListener);

		playButton = (ImageButton) findViewById(R.id.btn_play);
		playButton.setOnClickListener(this);
		prevButton = (ImageButton) findViewById(R.id.btn_prev);
		prevButton.setOnClickListener(this);
		nextButton = (ImageButton) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);
		pinButton = (ImageButton) findViewById(R.id.btn_pin);
		pinButton.setOnClickListener(this);
		refreshButton = (ImageButton) findViewById(R.id.btn_refresh);
		refreshButton.setOnClickListener(this);
		styleButton = (ImageButton) findViewById(R.id.btn_style);
		styleButton.setOnClickListener(this);
		musicButton = (ImageButton) findViewById(R.id.btn_music);
		musicButton.setOnClickListener(this);
		folderButton = (ImageButton) findViewById(R.id.btn_folder);
		folderButton.setOnClickListener(this);
		recordButton = (ImageButton) findViewById(R.id.btn_record);
		recordButton.setOnClickListener(this);
		statusText = (TextView) findViewById(R.id.status_text);

		liveWallpaperButton = (ImageButton) findViewById(R.id.btn_live_wallpaper);
		liveWallpaperButton.setOnClickListener(this);
		settingsButton = (ImageButton) findViewById(R.id.btn_settings);
		settingsButton.setOnClickListener(this);

		containerLayout = (ViewGroup) findViewById(R.id.album_container);
		emptyLayout = (LinearLayout) findViewById(R.id.layout_empty);
		// defaultMusic still holds its initial value here, so muted is only true if that value was
		// changed to 0 before this runs.
		if (defaultMusic == 0) {
			muted = true;
		}
		if (TextUtils.isEmpty(albumPath)) {
			emptyLayout.setVisibility(View.VISIBLE);
			topBar.setVisibility(View.GONE);
			emptyLayout.setOnClickListener(this);
		}
		setupImmersive();
	}

	/**
	 * RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, so a 1000×1000 image takes
	 * about 2 MB rather than 4 MB.
	 */
	public static Bitmap decodeRawBitmap(Context context, int drawableId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;

		InputStream is = context.getResources().openRawResource(drawableId);
		return BitmapFactory.decodeStream(is, null, options);
	}

	private Bitmap previewBitmap = null;

	/**
	 * Recycles the previous preview before decoding the next one, so only one preview bitmap is
	 * held at a time.
	 */
	final void loadPreviewBitmap() {

		int animStyle = SlideShowSettings.randomIndex(1);
		int drawableId = 0;
		switch (animStyle) {
		case 0: {
			drawableId = R.drawable.intro;
			break;
		}
		default:
			break;
		}
		if (previewBitmap != null && !previewBitmap.isRecycled()) {
			previewBitmap.recycle();
			previewBitmap = null;
		}
		previewBitmap = decodeRawBitmap(this, drawableId);

		View previewView = (ImageView) findViewById(R.id.new_feature_preview);
		((ImageView) previewView).setImageBitmap(previewBitmap);
	}

	/**
	 * Shows the bar and action bar, sets fullscreen unless the build fingerprint contains one
	 * vendor string, then hands the container to ImmersiveController. The listener keeps hidden
	 * equal to the controls being invisible, and the controls start hidden.
	 */
	private void setupImmersive() {
		this.topBar.setVisibility(View.VISIBLE);
		String deviceStr = Build.FINGERPRINT;
		if (!deviceStr.contains("Meizu")) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		}
		getActionBar().show();

		immersive = ImmersiveController.create(this, this.fragmentContainer,
				6);

		immersive.setup();
		immersive.setListener(new VisibilityListener() {

			@Override
			public void onVisibilityChanged(boolean visible) {
				hidden = !visible;
			}

		});
		immersive.hide();
	}

	/**
	 * Reads the music source from preferences (default 1), then builds a new render fragment from
	 * a copy of the loader's paths, replacing any previous one. An empty list shows a toast and
	 * disables play instead.
	 */
	final void startSlideShow() {
		int mode = getSharedPreferences("SlideShow_Data",
				Context.MODE_PRIVATE).getInt(
				"pref_default_music",
				1);
		defaultMusic = mode;

		if (!TextUtils.isEmpty(albumName)) {
			titleView.setText(albumName);
		}

		if ( listLoader == null) {
			listLoader = ImageListLoader.initialize(this, messageHandler,
					albumPath);
		}

		ArrayList<String> paths = listLoader.getPaths();

		if (paths != null && !paths.isEmpty()) {
			ArrayList<String> copyList = new ArrayList<String>(paths);
			this.folderButton.setEnabled( true );
			this.playButton.setEnabled( true );
			removeRenderFragment();

			if (this.timer != null) {
				this.timer.cancel();
				this.timer = null;
			}

			RenderStyle rs = renderStyle;

			// Picks a random style while skipping the first enum constant. Example: with 5
			// constants, nextInt(4) returns 0 to 3, so idx + 1 selects constant 1 to 4.
			if (rs == RenderStyle.RENDER_STYLE_RAND) {
				Random rand = new Random(System.currentTimeMillis());
				RenderStyle[] values = RenderStyle.values();
				int idx = rand.nextInt(values.length - 1);
				rs = values[idx + 1];
			}
			// If the first or the last path lies outside the app's "StarAlbum" folder on external
			// storage, the flag is cleared so onCreate rebuilds the cache album on the next
			// launch.
			if ( copyList != null && copyList.size() > 0 && (!copyList.get(0).startsWith(Environment.getExternalStorageDirectory().getPath() + "/StarAlbum/") || !copyList.get(copyList.size() - 1).startsWith(Environment.getExternalStorageDirectory().getPath() + "/StarAlbum/") ) ) {
				this.prefs.edit().putBoolean("pref_is_star_album", false).commit();
			}
			// Two styles go through EffectFragment (0 and 1), which also gets the album title
			// unless the controls are hidden; every other style goes through RecordFragment by
			// class name.
			if ( rs == RenderStyle.RENDER_STYLE_KU3D || rs == RenderStyle.RENDER_STYLE_GLASS  ) {
				int nStyle = 0;
				if ( rs == RenderStyle.RENDER_STYLE_KU3D ) {
					nStyle = 0;
				} else {
					nStyle = 1;
				}
				this.fragmentHost = EffectFragment.newInstance(nStyle, copyList, hidden ? null : this.albumName );
			}else {
				this.fragmentHost = RecordFragment.newInstance(rs.getClassName(), copyList);
			}
			// commitAllowingStateLoss lets this run from handler messages even after the activity
			// state has been saved.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.surface_view, this.fragmentHost.getFragment(), "render")
					.commitAllowingStateLoss();
			applyMusicState(true);
			restartPending = false;
		} else {
			Log.d("MainActivity", "No Image to Play!");
			updatePlayIcon(0);
			Toast.makeText(this, R.string.no_pictures, Toast.LENGTH_SHORT).show();
			playButton.setEnabled( false );
		}
	}

	/**
	 * The only writer of mode, so every change of playback state passes through here along with
	 * the icon change.
	 */
	private void updatePlayIcon(int state) {
		mode = state;
		switch (state) {
		case 1: {
			playButton.setImageResource(R.drawable.ic_action_pause);
			break;
		}
		case 2:
		case 0: {
			playButton.setImageResource(R.drawable.ic_action_play);
			break;
		}
		default:
			break;
		}

	}

	/**
	 * Not cancelable by the user; messageHandler case 0 dismisses it. Each call replaces the
	 * stored reference with a new dialog.
	 */
	private void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		progressDialog.setMessage(getResources().getString(
				R.string.reloading_files));
		progressDialog.setCancelable(false);

		progressDialog.show();
	}

	/**
	 * Re-enables the buttons disabled in onPause and takes the wake lock. On every resume after
	 * the first, the album list is re-read; an empty list or an album id that no longer exists
	 * stops playback and falls back to selectDefaultDirectory.
	 */
	@Override
	protected void onResume() {
		boolean flag = false;
		super.onResume();
		Analytics.resumeSession( this );
		Log.d("MainActivity", "onResume Invoke!");

		this.musicButton.setEnabled( true );
		this.styleButton.setEnabled( true );
		this.recordButton.setEnabled( true );
		this.playButton.setEnabled( true );
		this.folderButton.setEnabled( true );
		this.menuButton.setEnabled( true );

		wakeLock.acquire();

		if (!this.firstResume) {
			listLoader.reset();
			List<String> paths = listLoader.getPaths();
			if (paths != null) {
				if (paths.isEmpty()) {
					flag = true;
				}
			}
		}

		if ((!Album.containsId(this, this.albumPath)
				&& !"All".equals(this.albumPath)
				&& !ImageManager.DEFAULT_ALBUM_ID.equals(this.albumPath)) || flag) {
			updatePlayIcon(0);
			removeRenderFragment();
			wasInitialized = false;
			titleView.setText(R.string.album_name);
			this.albumPath = null;
			selectDefaultDirectory();
		} else {
			try {
				if (1 == mode) {

					if (fragmentHost != null) {
						fragmentHost.resume();
					}

					// A player that exists but is stopped is resumed; when there is no player, or
					// it is already playing, applyMusicState starts the chosen music again.
					if (musicPlayer != null && !musicPlayer.isPlaying()) {
						resumeAudio();
					} else {
						applyMusicState(true);
					}
				}

				if (musicPlayer != null) {
					musicPlayer.onResume();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The entrance animation runs only on the first resume; the indexes give each button a
			// later start.
			if (firstResume) {
				firstResume = false;

				applyPlayState(playButton, 0);
				applyPlayState(folderButton, 1);
				applyPlayState(styleButton, 2);
				applyPlayState(musicButton, 3);
				applyPlayState(recordButton, 4);
			}

			if (this.useShortPoll) {
				schedulePoll(1000);
			} else {
				schedulePoll();
			}
		}

		if ( this.scene != null ) {

			if (this.musicPlayer != null) {
				resumeAudio();
			}
		}
	}

	private boolean wasInitialized = false;
	boolean hidden;

	/**
	 * Mirrors onResume: disables the buttons, releases the wake lock, pauses the fragment and
	 * audio while playing, and stops the poll.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if ( fragment != null ) {
			getSupportFragmentManager().beginTransaction().remove( fragment );
			fragment = null;
		}
		Analytics.pauseSession( this );
		Log.d("MainActivity", "onPause Invoke!");
		this.musicButton.setEnabled( false );
		this.styleButton.setEnabled( false );
		this.recordButton.setEnabled( false );
		this.playButton.setEnabled( false );
		this.folderButton.setEnabled( false );
		this.menuButton.setEnabled( false );

		wakeLock.release();
		if (1 == mode) {
			if (fragmentHost != null) {
				fragmentHost.pause();
			}

			if (musicPlayer != null) {
				pauseAudio();
			}

		}

		if (this.scene != null) {

			if (this.musicPlayer != null) {
				pauseAudio();
			}
		}

		if (musicPlayer != null) {
			musicPlayer.onPause();
		}

		handler.removeCallbacks(pollTask);
	}

	private boolean firstResume = true;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The static reference is cleared only if it still points here, since a newer instance may
	 * already have replaced it.
	 */
	@Override
	protected void onDestroy() {
		if (MainActivity.instance == this)
			MainActivity.instance = null;

		super.onDestroy();
		Log.d("MainActivity", "onDestroy Invoke!");

		releaseMusic();

		ThumbnailLoader.clearVideoCache();
		ThumbnailLoader.clearDecodedCache();

		// Removes the temporary album that an external launch created for this session.
		if (deleteOnDestroy) {
			Album.delete(this, albumPath);
		}
	}

	/**
	 * Set when the style changes while not playing; the next handleMode(1) then rebuilds the
	 * fragment instead of resuming it.
	 */
	private boolean restartPending = false;

	private void removeRenderFragment() {
		if (fragmentHost != null) {
			getSupportFragmentManager().beginTransaction()
					.remove(fragmentHost.getFragment()).commitAllowingStateLoss();
			fragmentHost = null;
		}
	}

	/**
	 * Acts only while playing. With enable false it stops both players. With enable true and a
	 * non-zero source, source 1 or a null path plays the AppSession track. Otherwise, when the
	 * controls are visible, musicPath plays with a listener that posts message 1 after 2 s, and a
	 * fresh AppSession-independent AudioPlayer replaces the old one. Exceptions are only logged.
	 */
	private void applyMusicState(boolean enable) {
		if (1 == mode) {
			if (!enable) {
				if (musicPlayer != null) {
					musicPlayer.stop();
					if (audioPlayer != null) {
						audioPlayer.stop();
					}
				}
			} else {
				if (defaultMusic != 0) {
					musicPlayer = MusicPlayer
							.getInstance(this);
					try {
						if (defaultMusic == 1
								|| null == musicPath) {
							musicPlayer.play(AppSession.getInstance()
									.getName());
						} else {
							if (!hidden) {
								musicPlayer
										.playWithListener(
												musicPath,
												new MusicPlayerCompletionListener() {

													@Override
													public void onComplete(
															MusicPlayer player) {
														messageHandler
																.sendEmptyMessageDelayed(
																		1,
																		2000);
													}

												});
							}
							if (null != musicPath) {
								if (audioPlayer != null) {
									audioPlayer.stop();
								}
								lastMusicPath = musicPath;
								if (!hidden) {
									audioPlayer = new AudioPlayer(
											this, new Handler(), musicPath);
								}
							}
						}
					} catch (Exception e) {

						e.printStackTrace();
					}

				}
			}
		}
	}

	/**
	 * Resets the icon and mode to 0 as well, since no music is left to resume.
	 */
	private void releaseMusic() {
		if (musicPlayer != null) {
			musicPlayer.release();
			musicPlayer = null;
		}
		updatePlayIcon(0);

	}

	/**
	 * Mode 2 pauses the fragment and audio. Mode 1 builds the fragment when none exists, rebuilds
	 * it after a style change, or resumes it, then applies any deferred music choice and toggles
	 * the controls. Any other value only updates the icon.
	 */
	private void handleMode(int mode) {
		updatePlayIcon(mode);
		if (mode == 2) {
			if (fragmentHost != null) {
				fragmentHost.pause();
				if (musicPlayer != null) {
					pauseAudio();
				}
			}
		} else if (mode == 1) {
			if (fragmentHost == null) {
				
				if ( listLoader == null ) {
					listLoader = ImageListLoader.initialize(this, messageHandler,
							albumPath);
				}
				List<String> files = listLoader.getPaths();
				if (files != null && files.size() > 0) {
					startSlideShow();
				} else {
					this.showProgressDialog();
					// the scan's end dismisses it
					listLoader.refresh(albumPath, false);
				}

			} else if (restartPending) {
				this.startSlideShow();
				restartPending = false;
			} else {
				fragmentHost.resume();
			}
			if (musicPlayer == null) {
				applyMusicState(true);
			} else {
				// A music choice made while not playing is applied here: source 1 clears the
				// custom path, source 0 stops, and anything else plays musicPath.
				if (pendingMusicUpdate) {
					if (defaultMusic == 1) {
						musicPath = null;
						applyMusicState(true);
					} else if (defaultMusic == 0) {
						applyMusicState(false);
					} else {
						applyMusicState(true);
					}
					pendingMusicUpdate = false;
				} else {
					resumeAudio();
				}
			}

			immersive.toggle();
		}
	}

	private boolean pendingMusicUpdate = false;
	String lastMusicPath = null;
	MusicPlayer musicPlayer = null;

	/**
	 * Clicks that ThumbnailLoader reports as a double click are ignored.
	 */
	@Override
	public void onClick(View view) {
		if (ThumbnailLoader.isDoubleClick()) {
			return;
		}

		switch (view.getId()) {
		case R.id.title_menu: {
			Analytics.trackEvent(this, "cp_click_popup_menu");
			Intent settingsIntent = new Intent(this, SettingActivity.class);
			settingsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(settingsIntent);
			break;
		}
		case R.id.btn_play: {
			// With no album chosen, play opens the album picker instead.
			if (TextUtils.isEmpty(albumPath)) {
				openDirectoryPicker();
				return;
			}
			if (mode == 1) {

				handleMode(2);
			} else {
				handleMode(1);
			}
			break;
		}
		case R.id.btn_ablbum_first: {
			SharedPreferences.Editor editor = getSharedPreferences(
					"SlideShow_Data", Context.MODE_PRIVATE).edit();
			// The value is stored as the string "false", not a boolean.
			editor.putString("pref_album_list_first", "false");
			editor.commit();
			findViewById(R.id.btn_ablbum_first).setVisibility(View.GONE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		}
		case R.id.btn_refresh: {
			// The loader reset runs off the main thread.
			Thread refreshThread = new Thread(new Runnable() {
				@Override
				public void run() {
					listLoader.reset();
				}
				});
			refreshThread.start();
			

			Toast.makeText(this, R.string.refresh_starting, Toast.LENGTH_SHORT)
			.show();

			break;
		}
		case R.id.btn_record: {
			startRecording();
			
			// The button stays disabled until message 6 arrives 1.5 s later, so one tap cannot
			// start two recordings.
			this.recordButton.setEnabled( false );
			this.messageHandler.sendEmptyMessageDelayed(6, 1500L);
			break;
		}
		case R.id.btn_style: {
			openMenuDialog(3);
			break;
		}
		case R.id.btn_music: {
			openMenuDialog(4);
			break;
		}
		case R.id.btn_folder: {
			openDirectoryPicker();
			break;
		}
		case R.id.btn_live_wallpaper: {
			boolean flag = checkLiveWallpaper();
			if (flag) {
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(this,
						R.string.new_live_wallpaper_text,
						0).show();
			} else {
				WallpaperManager wpm = WallpaperManager.getInstance(this);
				WallpaperInfo currentWallpaper = wpm.getWallpaperInfo();
				// The static wallpaper drawable is kept only when no live wallpaper is active.
				if (currentWallpaper == null)
					this.wallpaperDrawable = WallpaperManager.getInstance(this)
							.getDrawable();
				else {
					this.wallpaperDrawable = null;
				}
				try {
					ComponentName componentName = new ComponentName(this,
							LiveWallService.class);
					Intent intent = new Intent(
							WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
					intent.putExtra(
							WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
							componentName);
					// Requests this app's wallpaper service directly (request 6), falling back to
					// the general chooser (request 7) if that intent fails. A RESULT_OK result
					// with data for either code reaches the final branch of onActivityResult,
					// which finishes the activity.
					startActivityForResult(intent, 6);
				} catch (Exception ignored) {
					try {
						startActivityForResult(new Intent(
								WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER),
								7);

					} catch (ActivityNotFoundException e) {
						Log.e("MainActivity",
								"can not start live wallpaper activity");
					}
				}
			}
			break;
		}
		case R.id.btn_prev: {
			// Falls back to the next track when there is no previous one. The source is forced to
			// 2 and saved, then applied at once if playing, or otherwise deferred, with playback
			// started when an album is set.
			String temp = slideShow.previous();
			musicPath = temp == null ? slideShow.next() : temp;
			muted = false;
			defaultMusic = 2;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("pref_default_music", 2)
					.commit();
			editor.putString("pref_muisc_uri", musicPath)
					.commit();

			if (mode == 1) {
				applyMusicState(true);
			} else {
				pendingMusicUpdate = true;
			}

			if (mode != 1 && !TextUtils.isEmpty(albumPath)) {
				handleMode(1);
			}

			break;
		}
		case R.id.btn_next: {
			musicPath = slideShow.next();
			muted = false;
			defaultMusic = 2;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("pref_default_music", 2)
					.commit();
			editor.putString("pref_muisc_uri", musicPath)
					.commit();

			if (mode == 1) {
				applyMusicState(true);
			} else {
				pendingMusicUpdate = true;
			}

			if (mode != 1 && !TextUtils.isEmpty(albumPath)) {
				this.handleMode(1);
			}

			break;
		}
		case R.id.btn_mute_on: {

			// Toggles only when a music player exists: unmuting selects source 1, muting selects
			// source 0 and clears the custom path. Either way the choice is saved.
			if (musicPlayer != null) {
				if (muted) {
					Analytics.trackEvent(this, "cp_click_mute_close");
					muted = false;
					defaultMusic = 1;
					applyMusicState(true);
				} else {
					Analytics.trackEvent(this, "cp_click_mute_open");
					muted = true;
					defaultMusic = 0;
					musicPath = null;
					applyMusicState(false);
				}

				SharedPreferences.Editor editor = getSharedPreferences(
						"SlideShow_Data", Context.MODE_PRIVATE)
						.edit();
				editor.putInt("pref_default_music",
						defaultMusic);
				editor.commit();
			}
			break;
		}
		case R.id.layout_empty: {
			openDirectoryPicker();
			break;
		}
		case R.id.btn_settings: {
			Analytics.trackEvent(this, "cp_click_popup_menu");
			Intent settingsIntent = new Intent(this, SettingActivity.class);
			settingsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(settingsIntent);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Mode 1 shows prev, next and menu and hides pin and refresh; mode 2 does the reverse. Any
	 * other value is stored but changes nothing.
	 */
	public void setBarMode(int mode) {
		barMode = mode;
		if (barMode == 1) {
			if (prevButton.getVisibility() != View.VISIBLE) {
				prevButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);
			}
			if (refreshButton.getVisibility() == View.VISIBLE) {
				pinButton.setVisibility(View.GONE);
				refreshButton.setVisibility(View.GONE);
			}
			if (menuButton.getVisibility() != View.VISIBLE) {
				menuButton.setVisibility(View.VISIBLE);
			}
		} else if (barMode == 2) {
			if (refreshButton.getVisibility() != View.VISIBLE) {
				pinButton.setVisibility(View.VISIBLE);
				refreshButton.setVisibility(View.VISIBLE);
			}
			if (prevButton.getVisibility() == View.VISIBLE) {
				prevButton.setVisibility(View.GONE);
				nextButton.setVisibility(View.GONE);
			}
			if (menuButton.getVisibility() == View.VISIBLE) {
				menuButton.setVisibility(View.GONE);
			}
		}
	}

	public int getBarMode() {
		return barMode;
	}

	/** The effect fragment's pager is swiped in manual mode: the bars stay as they are. */
	public void onPagerScrolled() {
	}

	private void openDirectoryPicker() {
		Analytics.trackEvent(this, "cp_click_sel_dir");
		Intent albumListIntent = new Intent(this, AlbumListActivity.class);
		albumListIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(albumListIntent);
	}

	/**
	 * Request code 3 opens the style list (dialog_type 0), 4 the music list (1), anything else
	 * type 2; the result comes back in onActivityResult under the same code.
	 */
	private void openMenuDialog(int requestCode) {
		Intent intent = new Intent(this, MenuDialog.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (requestCode == 3) {
			Analytics.trackEvent(this, "cp_click_sel_style");
			intent.putExtra("dialog_type", 0);
		} else if (requestCode == 4) {
			Analytics.trackEvent(this, "cp_click_sel_music");
			intent.putExtra("dialog_type", 1);
		} else {
			Analytics.trackEvent(this, "cp_click_popup_menu");
			intent.putExtra("dialog_type", 2);
		}
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Cancelled results and results without data are ignored. Style results restart the show now
	 * or on the next play. Music choice 2 opens FileManager, which returns under code 5 with a
	 * "file". Example: the music dialog returns 0, so defaultMusic becomes 0 and, while playing,
	 * applyMusicState(false) stops the music.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == 3) {
			renderStyle = RenderStyle.values()[data.getIntExtra("data", 0)];
			if (mode == 1) {
				startSlideShow();
			} else {
				restartPending = true;
			}
		} else if (requestCode == 4 && data.getIntExtra("data", 1) == 2) {
			startActivityForResult(new Intent(this, FileManager.class).putExtra("list_type", 1), 5);
		} else if (requestCode == 4 || requestCode == 5) {
			defaultMusic = requestCode == 5 ? 2 : data.getIntExtra("data", 1);
			musicPath = requestCode == 5 ? data.getStringExtra("file") : null;
			if (mode == 1) {
				applyMusicState(defaultMusic != 0);
			} else {
				pendingMusicUpdate = true;
			}
		} else {
			// Any other request code returning RESULT_OK with data finishes the activity.
			finish();
		}
	}

	private void startRecording() {
		Analytics.trackEvent(this, "record_video");

		// Re-reads the list so recording uses the album's current files; the music passed is the
		// AppSession track for source 1, musicPath for source 2, or null for source 0.
		listLoader.reset();
		ArrayList<String> paths = listLoader.getPaths();

		if (!TextUtils.isEmpty(albumPath)
				&& (paths != null && !paths.isEmpty())) {
			String effectId = null;
			if (defaultMusic == 1) {
				effectId = AppSession.getInstance().getName();
			} else if (defaultMusic == 2) {
				effectId = this.musicPath;
			}
			RecordDialog.launch(this, paths, albumPath, albumName, renderStyle,
					effectId);
		} else {
			Log.d("MainActivity", "No Image to Record!");
			updatePlayIcon(0);
			Toast.makeText(this, R.string.no_images_record, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Re-reads bar height, button margins and title margins from resources, so they take the
	 * values defined for the new configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ViewGroup.LayoutParams lp = this.topBar.getLayoutParams();
		lp.height = getResources()
				.getDimensionPixelSize(R.dimen.view_bar_height);
		this.topBar.setLayoutParams(lp);
		RelativeLayout.LayoutParams folderParams = (RelativeLayout.LayoutParams) folderButton
				.getLayoutParams();
		folderParams.leftMargin = getResources().getDimensionPixelSize(
				R.dimen.view_bar_btn_padding_left);
		this.folderButton.setLayoutParams(folderParams);
		RelativeLayout.LayoutParams recordParams = (RelativeLayout.LayoutParams) this.recordButton
				.getLayoutParams();
		recordParams.rightMargin = getResources().getDimensionPixelSize(
				R.dimen.view_bar_btn_padding_right);
		this.recordButton.setLayoutParams(recordParams);
		RelativeLayout.LayoutParams styleParams = (RelativeLayout.LayoutParams) this.styleButton
				.getLayoutParams();
		styleParams.leftMargin = getResources().getDimensionPixelSize(
				R.dimen.view_bar_btn_padding_left_1);
		this.styleButton.setLayoutParams(styleParams);
		RelativeLayout.LayoutParams musicParams = (RelativeLayout.LayoutParams) this.musicButton
				.getLayoutParams();
		musicParams.rightMargin = getResources().getDimensionPixelSize(
				R.dimen.view_bar_btn_padding_left_1);
		this.musicButton.setLayoutParams(musicParams);
		RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleView
				.getLayoutParams();
		titleParams.leftMargin = getResources().getDimensionPixelSize(
				R.dimen.btn_title_padding_left);
		titleView.setLayoutParams(titleParams);
		RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) menuButton
				.getLayoutParams();
		menuParams.rightMargin = getResources().getDimensionPixelSize(
				R.dimen.btn_title_padding_right);
		this.menuButton.setLayoutParams(menuParams);
	}

	/**
	 * 800 ms entrance: scale goes 0.7, 1.0 at 30%, then up to 1.25 at 75%, then back to 1.0, while
	 * alpha fades in from 0 to 1. The start delay is idx × 80 ms, so buttons 0 to 4 start at 0,
	 * 80, 160, 240 and 320 ms, and the last one ends at 1120 ms.
	 */
	private void applyPlayState(View view, int idx) {
		view.setAlpha(0.0F);

		Keyframe k0 = Keyframe.ofFloat(0.0F, 0.7F);
		Keyframe k1 = Keyframe.ofFloat(0.3F, 1.0F);
		Keyframe k2 = Keyframe.ofFloat(0.45F, 1.15F);
		Keyframe k3 = Keyframe.ofFloat(0.65F, 1.2F);
		Keyframe k4 = Keyframe.ofFloat(0.75F, 1.25F);
		Keyframe k5 = Keyframe.ofFloat(1.0F, 1.0F);
		PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe("scaleX",
				new Keyframe[] { k0, k1, k2, k3, k4, k5 });
		PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe("scaleY",
				new Keyframe[] { k0, k1, k2, k3, k4, k5 });

		PropertyValuesHolder alpha = PropertyValuesHolder.ofKeyframe("alpha",
				new Keyframe[] { Keyframe.ofFloat(0.0F, 0.0F),

				Keyframe.ofFloat(0.25F, 0.3F), Keyframe.ofFloat(0.5F, 0.7F),
						Keyframe.ofFloat(0.75F, 0.9F), Keyframe.ofFloat(1.0F, 1.0F) }

		);

		ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view, alpha,
				scaleX, scaleY);
		anim.setDuration(800L);
		anim.setStartDelay(idx * 80);
		anim.start();
	}

}
