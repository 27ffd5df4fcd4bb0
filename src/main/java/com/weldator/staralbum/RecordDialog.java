/*
 * Renders a list of image files into an MP4 video inside a bottom-anchored, dialog-style activity,
 * shows progress, and then offers playback and sharing. launch() packs the arguments into intent
 * extras, and onCreate reads them back, builds the output path, shows the first image and either
 * starts rendering or shows a not-enough-images message. startRendering adds a renderer fragment
 * under the tag "video_renderer", which every later lookup uses. The renderer reports through this
 * activity as its ProgressListener, and those callbacks post messages to the handler, which
 * updates the views on the thread that created it. recordState decides whether pause and resume
 * reach the renderer, and the wake lock is held only between onResume and onPause.
 */
package com.weldator.staralbum;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvito.ActivityHost;
import com.telvito.EffectFragment;
import com.telvito.FragmentHost;
import com.telvito.RenderStyle;
import com.zenvefen.ProgressListener;
import com.zenvefen.RecordFragment;
import com.zenvefen.ResumeCallback;
import com.weldator.staralbum.media.Analytics;
import com.weldator.staralbum.selected.CopyOfAnd.ImageManager;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class RecordDialog extends FragmentActivity implements ActivityHost, ProgressListener {
    /**
     * Built once when the class loads, from the external storage root plus "/video/"; each output
     * file is placed here.
     */
    private static final String videoDirectory = Environment.getExternalStorageDirectory() + "/video/";

    TextView statusText;
    TextView titleText;
    TextView subtitleText;
    Button actionButton;
    Button secondaryButton;
    private RelativeLayout overlayLayout;
    View controlPanel;
    ImageButton playButton;
    ProgressBar progressBar;

    /** 0 : not started, 1 : recording, 2 : over, 3 : not enough images. */
    int recordState = 0;

    /**
     * Both are created in onCreate; the lock is acquired in onResume and released in onPause, so
     * the screen stays on only while the activity is in front.
     */
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Set in onCreate to a plain file path; onActivityResult may replace it with the returned data
     * string, which shareVideo and the play button then use.
     */
    String videoPath;
    /**
     * Chosen from the display shape in onCreate, kept across recreation through the instance
     * state, and re-applied as the locked orientation in onResume.
     */
    boolean landscape = false;
    int[] tipTextIds = {R.string.record_msg_information_1, R.string.record_msg_information_2, R.string.record_msg_information_3, R.string.record_msg_information_4, R.string.record_msg_information_5};
    int tipIndex = 0;

    /** Timestamp suffix of the recorded video file name. */
    private static final DateFormat timestampFormat = new SimpleDateFormat("-yyyy-MM-dd-HH-mm-ss");

    /** Registers a video file with the media store and the media scanner. */
    public void scanFile(Context context, String file) {
        // A null path does nothing. Otherwise the file is inserted into the external video table
        // as "video/mp4", and a scan broadcast for its file URI follows so the media scanner reads
        // the file as well.
        if(file != null){
            // Capacity 2 matches the two columns put below.
            ContentValues values = new ContentValues(2);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.DATA, file);
            ContentResolver resolver = getContentResolver();
            resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(file));
            scanIntent.setData(uri);
            context.sendBroadcast(scanIntent);
        }
    }

    /**
     * Static entry point: the caller supplies image paths, album id and name, render style and
     * music path, and these travel as extras that onCreate reads under the same keys.
     */
    public static void launch(final Context context, ArrayList<String> files, String contentId, String contentName, RenderStyle style, String musicPath) {
        RenderStyle renderStyle = style;
        // A random style never resolves to the first enum constant: with 5 constants, nextInt(4)
        // gives 0..3, and adding 1 gives index 1..4.
        if (style == RenderStyle.RENDER_STYLE_RAND) {
            Random r = new Random(System.currentTimeMillis());
            RenderStyle[] styles = RenderStyle.values();
            renderStyle = styles[r.nextInt(styles.length - 1) + 1];
        }
        Bundle extras = new Bundle();
        extras.putStringArrayList("arg_files", files);
        extras.putString("arg_music_path", musicPath);
        // Stored as an ordinal and turned back into the enum in onCreate, so both sides depend on
        // the enum order.
        extras.putInt("arg_render_style", renderStyle.ordinal());
        extras.putString("arg_album_id", contentId);
        extras.putString("arg_album_name", contentName);
        Intent intent = new Intent(context, RecordDialog.class);
        intent.putExtras(extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Reads the launch extras, prepares the window, output path and views, wires the three
     * buttons, and then decides whether rendering can start right away.
     */
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Removing the title must happen before setContentView, or the platform rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.staralbum_record_status_dialog);

        // Full width and bottom gravity make the activity look like a bottom sheet over the
        // previous screen.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActivityAnimBottom);

        powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // A full wake lock keeps the screen and CPU on while the video renders.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

        Intent startIntent = getIntent();
        Bundle extras = startIntent.getExtras();
        final ArrayList<String> files = extras.getStringArrayList("arg_files");
        final String musicPath = extras.getString("arg_music_path");
        final RenderStyle renderStyle = RenderStyle.values()[extras.getInt("arg_render_style")];
        final String contentName = extras.getString("arg_album_name");
        String contentId = extras.getString("arg_album_id");
        // Spaces in the album name become underscores for the file name, so "My Trip" becomes
        // "My_Trip"; other characters are kept unchanged.
        StringBuilder validFileName = new StringBuilder();
        for (int i = 0; i < contentName.length(); i++) {
            char ch = contentName.charAt(i);
            if (ch == ' ') {
                validFileName.append('_');
            } else {
                validFileName.append(ch);
            }
        }
        // The path is the video directory, the cleaned name, a dash-separated timestamp suffix and
        // ".mp4", so repeated recordings of one album get distinct files.
        videoPath = videoDirectory + validFileName + timestampFormat.format(new Date()) + ".mp4";
        // Creates the video directory if it is missing, so the renderer can write the file.
        new File(videoPath).getParentFile().mkdirs();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Locks the orientation to whichever side of the current display is longer, so rotating
        // cannot recreate the activity during a render.
        if (metrics.widthPixels > metrics.heightPixels) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            landscape = true;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            landscape = false;
        }
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        playButton = (ImageButton) findViewById(R.id.play_video);
        actionButton = (Button) findViewById(R.id.positive_button);
        controlPanel = findViewById(R.id.control_panel);
        secondaryButton = (Button) findViewById(R.id.negative_button);
        titleText = (TextView) findViewById(R.id.title);
        subtitleText = (TextView) findViewById(R.id.subtitle);
        statusText = (TextView) findViewById(R.id.statusText);
        overlayLayout = (RelativeLayout) findViewById(R.id.overlay);
        ImageView img = (ImageView) findViewById(R.id.image);
        // The first file is the preview, so the file list must hold at least one entry.
        Bitmap scaledBitmap = EffectFragment.loadScaledBitmap(files.get(0),
                getResources().getDimensionPixelSize(R.dimen.glider_width),
                getResources().getDimensionPixelSize(R.dimen.glider_height));
        img.setImageBitmap(scaledBitmap);

        // Opens the recorded file in any video viewer with request code 1. onActivityResult
        // handles an OK result from it.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + videoPath), "video/*");
                intent.putExtra("from_recorddialog", true);
                startActivityForResult(intent, 1);
            }
        });
        // The button label doubles as state. When it reads the cancel string, the activity
        // finishes. Any other label removes an existing renderer fragment, renders again and
        // relabels the button cancel.
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence negative = secondaryButton.getText();
                if (negative.equals(getString(R.string.cancel))) {
                    finish();
                } else {
                    // The old renderer is removed first so the tag lookup afterwards finds only
                    // the new fragment.
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("video_renderer");
                    if (fragment != null) {
                        getSupportFragmentManager().beginTransaction()
                            .remove(fragment).commitAllowingStateLoss();
                    }
                    startRendering(files, renderStyle, contentName, musicPath);
                    secondaryButton.setText(R.string.cancel);
                }
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo();
            }
        });
        // The cached-id and "All" albums skip the minimum-image check; other albums need at least
        // the style's minimum count.
        if (contentId.equals(ImageManager.CACHED_ID) || contentId.equals("All")) {
            startRendering(files, renderStyle, contentName, musicPath);
        } else {
            // Too few images: no render starts, the overlay is hidden, the sized tip and button
            // bar are shown, and recordState becomes 3.
            if (files.size() < renderStyle.getMinImageCount()) {
                titleText.setText(R.string.image_not_enough_tips);
                secondaryButton.setText(R.string.login_cancel);
                subtitleText.setText(getString(R.string.at_least_n_images_required, renderStyle.getMinImageCount()));
                overlayLayout.setVisibility(View.GONE);
                findViewById(R.id.button_bar).setVisibility(View.VISIBLE);
                subtitleText.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = subtitleText.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                subtitleText.setLayoutParams(layoutParams);
                subtitleText.setBackgroundResource(R.drawable.p_tips_bg);
                recordState = 3;
            } else {
                startRendering(files, renderStyle, contentName, musicPath);
            }
        }
    }

    /**
     * Handles any OK result without checking the request code, so the returned data must be
     * non-null. The returned landscape flag and data string replace the current values, any
     * renderer is removed, and the screen switches to the finished state (recordState 2).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            landscape = data.getBooleanExtra("Landscape", false);
            videoPath = data.getDataString();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("video_renderer");
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .remove(getSupportFragmentManager().findFragmentByTag("video_renderer"))
                        .commitAllowingStateLoss();
            }
            titleText.setText(R.string.record_over);
            subtitleText.setVisibility(View.GONE);
            controlPanel.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            secondaryButton.setText(R.string.play_video);
            // Landscape also restyles both buttons; portrait only re-locks the orientation.
            if(landscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                secondaryButton.setBackgroundResource(R.drawable.ripple_rectangle_ccc);
                actionButton.setBackgroundResource(R.drawable.ripple_rectangle);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            recordState = 2;
            statusText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Only the landscape flag is saved; onRestoreInstanceState reads it back, falling back to the
     * current value.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("Landscape", landscape);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        landscape = savedInstanceState.getBoolean("Landscape", landscape);
    }

    /**
     * Acquires the wake lock released in onPause and re-applies the saved orientation. It resumes
     * the renderer only when recording is in progress (recordState 1) and the tagged fragment
     * exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        wakeLock.acquire();
        Analytics.resumeSession(this);
        if (landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("video_renderer");
        if (recordState == 1 && fragment != null) {
            FragmentHost renderer = (FragmentHost) fragment;
            renderer.resumeRendering();
        }
    }

    /**
     * Undoes onResume: releases the wake lock, unlocks the orientation to user preference and
     * pauses the renderer only while recording.
     */
    @Override
    public void onPause() {
        super.onPause();
        wakeLock.release();
        Analytics.pauseSession(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        if (recordState == 1) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("video_renderer");
            if (fragment != null) {
                FragmentHost renderer = (FragmentHost) fragment;
                renderer.pauseRendering();
            }
        }
    }

    /**
     * Pending progress or completion messages are dropped so the handler cannot reach the views
     * that are nulled here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressBar = null;
        actionButton = null;
        secondaryButton = null;
        titleText = null;
        subtitleText = null;
        statusText = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Empty, so the back key does nothing; the cancel button is the way out.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Shares the video through a chooser unless it is too large.
     */
    final void shareVideo() {
        Analytics.trackEvent(this, "cp_click_video_share");
        File file = new File(videoPath);
        // 10 << 20 is 10,485,760 bytes. Any larger file only shows a short toast, and nothing is
        // shared.
        if (file.length() > 10 << 20) {
            Toast.makeText(this, "文件太大，无法分享！", Toast.LENGTH_SHORT).show();
        } else {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_video_title));
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_video_message) + "http://m.wandoujia.com/apps/com.weldator.staralbum");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            startActivity(Intent.createChooser(shareIntent, "分享到"));
        }
    }

    /**
     * Picks the renderer for the style, switches the UI to recording mode, adds the fragment under
     * "video_renderer" and sets recordState to 1.
     */
    final void startRendering(ArrayList<String> files, RenderStyle renderStyle, String imageFolderName, String musicPath) {
        Analytics.trackEventWithLabel(this, "record_video", renderStyle.getLabel());
        titleText.setText(R.string.video_recording);
        if (landscape) {
            actionButton.setBackgroundResource(R.drawable.ripple_rectangle_black);
        } else {
            subtitleText.setVisibility(View.VISIBLE);
            subtitleText.setText(R.string.please_donot_shutdown_screen);
        }
        controlPanel.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);
        int frameRate = getResources().getInteger(R.integer.record_param_framerate);
        int bitRate = getResources().getInteger(R.integer.record_param_bitrate);
        FragmentHost renderer;
        // The two effect styles go to EffectFragment with effect index 0 for KU3D and 1 for GLASS.
        // Every other style is created from its class name by RecordFragment.
        if (renderStyle == RenderStyle.RENDER_STYLE_KU3D || renderStyle == RenderStyle.RENDER_STYLE_GLASS) {
            renderer = EffectFragment.newInstance(renderStyle == RenderStyle.RENDER_STYLE_KU3D ? 0 : 1,
                    files, imageFolderName, videoPath, musicPath, frameRate, bitRate);
        } else {
            RecordFragment recordFragment = RecordFragment.newInstance(renderStyle.getClassName(), files, videoPath, musicPath, frameRate, bitRate);
            // The action button stays disabled until the record fragment calls onReady.
            actionButton.setEnabled(false);
            recordFragment.setResumeCallback(new ResumeCallback() {
                @Override
                public void onReady() {
                    actionButton.setEnabled(true);
                }
            });
            renderer = recordFragment;
        }
        // commitAllowingStateLoss lets the commit go through even if the activity state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.render_container, renderer.getFragment(), "video_renderer")
            .commitAllowingStateLoss();
        recordState = 1;
    }

    @Override
    public ProgressListener getProgressListener() {
        return this;
    }

    /**
     * Converts the 0..1 fraction to a whole percent, truncating: 0.374 becomes 37. It is sent as
     * arg1 of message 1.
     */
    @Override
    public void onProgress(float progress) {
        handler.obtainMessage(1, (int) (progress * 100), 0).sendToTarget();
    }

    /**
     * Sends message 0, which the handler treats as completion.
     */
    @Override
    public void onComplete() {
        Log.d("RecordDialog", "Record finished!");
        handler.sendEmptyMessage(0);
    }

    /**
     * Created on the thread that builds the activity, so all view updates from the renderer
     * callbacks run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // The file is registered with the media store before the UI switches, then the
            // renderer is removed and the finished controls are shown (recordState 2).
            case 0: {
                // recording finished
                scanFile(RecordDialog.this, videoPath);
                statusText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("video_renderer");
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction()
                        .remove(fragment)
                        .commitAllowingStateLoss();
                }
                playButton.setVisibility(View.VISIBLE);
                secondaryButton.setText(R.string.play_video);
                titleText.setText(R.string.record_over);
                subtitleText.setVisibility(View.GONE);
                controlPanel.setVisibility(View.VISIBLE);
                recordState = 2;
                break;
            }
            // Moves the bar to the percent computed in onProgress.
            case 1:
                progressBar.setProgress(msg.arg1);
                break;
            }
        }
    };
}
