/*
 * Hosts an animated image slideshow: a GL surface with a renderer chosen by the effect argument
 * draws the file list, and a hidden ViewPager sits above it for manual browsing. Tapping the
 * container switches to manual mode, which pauses rendering and shows the pager at the renderer's
 * current page. resume() returns to auto mode, hands the pager position back to the renderer and
 * restarts rendering. When a video file argument is given, an encoder is created and passed to the
 * render controller, and onDestroyView cancels it. captureFrame and loadScaledBitmap decode the
 * currently browsed image at the container's size.
 */
package com.telvito;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.weldator.staralbum.MainActivity;
import com.zenvefen.LCVIDEOJNILib;

import java.util.ArrayList;

/**
 * 特效Fragment.
 */

public class EffectFragment extends Fragment implements ViewPager.OnPageChangeListener, FragmentHost {
    /**
     * Bundle keys read back in onCreateView; newInstance must write each of them.
     */
    private final static String ARGUMENT_EFFECT = "arg_effect";
    private final static String ARGUMENT_FILES = "arg_file_list";
    private final static String ARGUMENT_ALBUMNAME = "arg_album_name";
    private final static String ARGUMENT_VIDEO_FILE = "arg_video_file";
    private final static String ARGUMENT_AUDIO_PATH = "arg_audio_path";
    private final static String ARGUMENT_FRAME_RATE = "arg_frame_rate";
    private final static String ARGUMENT_BIT_RATE = "arg_bit_rate";
    /**
     * Bar modes compared with MainActivity.getBarMode(); setMode switches between them.
     */
    public final static int MODE_AUTO = 1;
    public final static int MODE_MANUAL = 2;
    private ViewPager pager = null;
    private LCVIDEOJNILib encoder;
    /**
     * Set by pause() and cleared by resume(); pauseRendering and resumeRendering leave it
     * untouched.
     */
    private boolean paused = false;
    private PagerAdapter adapter = new EffectPagerAdapter(this);
    private EffectRenderer renderer;
    private RenderController glController;
    ArrayList<String> fileList;
    FrameLayout container;

    /**
     * Copied from the arguments in onCreateView; both are zero when the three-argument newInstance
     * was used.
     */
    private int frameRate, bitRate;

    public static EffectFragment newInstance(int type, ArrayList<String> files, String albumName) {
        // Delegates with no video file, no audio and zero rates, so onCreateView creates no
        // encoder.
        return newInstance(type, files, albumName, null, null, 0, 0);
    }

    /**
     * Arguments go into a Bundle rather than fields so the framework can restore them when it
     * recreates the fragment.
     */
    public static EffectFragment newInstance(int type, ArrayList<String> files, String albumName, String videoFile, String audioPath, int frameRate, int bitRate) {
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_EFFECT, type);
        args.putStringArrayList(ARGUMENT_FILES, files);
        args.putString(ARGUMENT_ALBUMNAME, albumName);
        args.putString(ARGUMENT_VIDEO_FILE, videoFile);
        args.putString(ARGUMENT_AUDIO_PATH, audioPath);
        EffectFragment fragment = new EffectFragment();
        args.putInt(ARGUMENT_FRAME_RATE, frameRate);
        args.putInt(ARGUMENT_BIT_RATE, bitRate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // All view state is rebuilt from the arguments each time the view is created.
        this.fileList = getArguments().getStringArrayList(ARGUMENT_FILES);
        this.container = new FrameLayout(getActivity());
        String videoFile = getArguments().getString(ARGUMENT_VIDEO_FILE);
        String audioFile = getArguments().getString(ARGUMENT_AUDIO_PATH);
        frameRate = getArguments().getInt(ARGUMENT_FRAME_RATE);
        bitRate = getArguments().getInt(ARGUMENT_BIT_RATE);
        // Only a non-null video file creates an encoder; otherwise the controller receives a null
        // encoder.
        if (videoFile != null) {
            encoder = new LCVIDEOJNILib(videoFile, audioFile, frameRate, bitRate);
            // The host activity must implement ActivityHost, or this cast throws
            // ClassCastException.
            encoder.setProgressListener(((ActivityHost)getActivity()).getProgressListener());
            encoder.setRecorder(this);
        }
        GLSurfaceView glView = new GLSurfaceView(getActivity());
        glController = new RenderController(glView, true, encoder);
        String albumName = getArguments().getString(ARGUMENT_ALBUMNAME);
        // Effect type 1 selects GlassEffect; any other value, including the 0 returned when the
        // key is absent, selects FadeRenderer.
        switch (getArguments().getInt(ARGUMENT_EFFECT)) {
            case 1:
                renderer = new GlassEffect(getActivity(), glController, fileList, albumName);
                break;
            default:
                renderer = new FadeRenderer(getActivity(), glController, fileList, albumName);
                break;
        }

        // The GL view is added first, so the pager added after it draws on top when visible.
        this.container.addView(glView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.pager =  new ViewPager(getActivity());
        // Starts hidden, so auto mode shows only the GL animation.
        this.pager.setVisibility(View.GONE);
        this.pager.setOnPageChangeListener(this);
        this.pager.setAdapter(this.adapter);
        this.container.addView(this.pager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.container.setOnClickListener(new ManualModeListener(this));
        return this.container;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the progress listener before cancelling, then drops the encoder so a later
        // onCreateView builds a new one.
        if (encoder != null) {
            encoder.setProgressListener(null);
            encoder.cancel();
            encoder = null;
        }
        // Unhooks the listener and adapter so the pager no longer references this fragment.
        pager.setOnPageChangeListener(null);
        pager.setAdapter(null);
        pager = null;
        // Once these are nulled, pause and resume skip the controller, and setMode does nothing
        // because pager is null.
        renderer.release();
        renderer = null;
        glController.release();
        glController = null;
        container = null;
        fileList = null;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void pause() {
        this.paused = true;
        if (this.glController != null) {
            this.glController.pauseRendering();
        }
    }

    @Override
    public void resume() {
        // playing again leaves the manual browse mode
        setMode(MODE_AUTO);
        this.paused = false;
        if (this.glController != null) {
            this.glController.resumeRendering();
        }
    }

    @Override
    public boolean isPaused() {
        return this.paused;
    }

    @Override
    public void pauseRendering() {
        if (this.glController != null) {
            this.glController.pauseRendering();
        }
    }

    @Override
    public void resumeRendering() {
        if (this.glController != null) {
            this.glController.resumeRendering();
        }
    }

    /**
     * Does nothing without a view. When the host is a MainActivity already in the requested bar
     * mode it returns early; other hosts never skip. Manual mode needs renderer.fillIndex to put
     * the page into range[0] and return true; on false nothing changes. Auto mode acts only while
     * the pager is visible.
     */
    void setMode(int mode) {
        if (this.pager != null) {
            FragmentActivity activity = getActivity();
            MainActivity mainActivity = null;
            if (activity instanceof MainActivity) {
                mainActivity = (MainActivity)activity;
            }
            if (mainActivity != null && mainActivity.getBarMode() == mode) return;
            if (mode == MODE_MANUAL) {
                // One-element array used as an out-parameter for the renderer's current page.
                int range[] = new int[1];
                if (this.renderer.fillIndex(range)) {
                    this.glController.pauseRendering();
                    if (mainActivity != null) {
                        mainActivity.setBarMode(MODE_MANUAL);
                    }
                    // Passing false turns off smooth scrolling, so the pager jumps straight to the
                    // page.
                    this.pager.setCurrentItem(range[0], false);
                    this.pager.setVisibility(View.VISIBLE);
                }
            } else if (mode == MODE_AUTO) {
                if (this.pager.getVisibility() == View.VISIBLE) {
                    // Hands the browsed page back before resuming, so the animation continues from
                    // where the user stopped.
                    this.renderer.setPageIndex(this.pager.getCurrentItem());
                    this.pager.setVisibility(View.GONE);
                    if (mainActivity != null) {
                        mainActivity.setBarMode(MODE_AUTO);
                    }
                    this.glController.resumeRendering();
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Every scroll callback is forwarded to the activity; the cast requires a MainActivity
        // host.
        MainActivity activity = (MainActivity)getActivity();
        activity.onPagerScrolled();
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Returns null unless the pager is visible and the host is a MainActivity in manual bar mode.
     * In that case it decodes the file at the pager's current item, sized to the container's
     * measured width and height.
     */
    public Bitmap captureFrame() {
        Bitmap captured = null;
        if (this.pager.getVisibility() == View.VISIBLE) {
            FragmentActivity activity = getActivity();
            MainActivity mainActivity = null;
            if (activity instanceof MainActivity) {
                mainActivity = (MainActivity)activity;
            }
            if (mainActivity != null && mainActivity.getBarMode() == MODE_MANUAL) {
                String path = this.fileList.get(this.pager.getCurrentItem());
                captured = loadScaledBitmap(path, this.container.getMeasuredWidth(), this.container.getMeasuredHeight());
            }
        }
        return captured;
    }

    /**
     * The first pass reads only the bounds. Example: a 4000x3000 image into 1080x1920 gives a
     * target of 1080x810 and a sample size of 2 (both ratios are about 3.70). That decodes
     * 2000x1500, which is then scaled to 1080x810.
     */
    public static Bitmap loadScaledBitmap(String path, int dstWidth, int dstHeight) {
        Bitmap decoded, scaled;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int srcWidth = options.outWidth, srcHeight = options.outHeight;
        int targetWidth = computeTargetSize(dstWidth, dstHeight, srcWidth, srcHeight);
        int targetHeight = computeTargetSize(dstHeight, dstWidth, srcHeight, srcWidth);
        options.inJustDecodeBounds = false;
        options.inSampleSize = computeSampleSize(srcWidth, srcHeight, targetWidth, targetHeight);
        decoded = BitmapFactory.decodeFile(path, options);
        // A failed decode is returned as null; bitmaps already within the target are returned
        // unscaled.
        if (decoded != null && (decoded.getWidth() > targetWidth || decoded.getHeight() > targetHeight)) {
            scaled = Bitmap.createScaledBitmap(decoded, targetWidth, targetHeight, true);
            // The intermediate bitmap is recycled at once to free its pixel memory.
            decoded.recycle();
        } else scaled = decoded;
        return scaled;
    }

    /**
     * Called once per axis, with the arguments swapped for the other axis. If both targets are
     * zero, the source size is kept. If both are set, this axis shrinks only when the other axis
     * would overflow. Example: target 1000, other 500, square source: aspect 1, and 1000 > 500, so
     * target becomes 500.
     */
    static int computeTargetSize(int target, int otherTarget, int size, int otherSize) {
        // A zero target is derived from the other one, keeping the source aspect ratio.
        if (target == 0 && otherTarget == 0) {
            target = size;
        } else if (target == 0) {
            target = (int) ((double) otherTarget / otherSize * size);
        } else if (otherTarget != 0) {
            double sourceAspect = (double) otherSize / size;
            if (target * sourceAspect > otherTarget) {
                target = (int) (otherTarget / sourceAspect);
            }
        }
        return target;
    }

    /**
     * Picks the largest power of two not above the smaller shrink ratio, so the decoded image
     * stays about as large as the target on both axes. Ratios below 2, including upscaling, give
     * 1.
     */
    static int computeSampleSize(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
        double wr = sourceWidth / (double) targetWidth;
        double hr = sourceHeight / (double) targetHeight;
        double ratio = Math.min(wr, hr);
        float n = 1.0f;
        while ((n * 2) <= ratio) {
            n *= 2;
        }
        return (int) n;
    }

    @Override
    public void setSourcePath(String sourcePath) {
        // Forwarded only while a renderer exists, between onCreateView and onDestroyView.
        if (this.renderer != null) {
            this.renderer.setSourcePath(sourcePath);
        }
    }
}
