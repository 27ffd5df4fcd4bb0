/*
 * Fragment that hosts a GLSurfaceView whose renderer class is named in the arguments and created
 * by reflection. When a record path is given, it builds an LCVIDEOJNILib for that path, gives it
 * the host activity's progress listener and itself as FragmentHost, and hands it to the renderer.
 * As FragmentHost it lets the encoder pause and resume rendering, while pause and resume also set
 * the paused flag that EncoderThread checks. Destroying the view cancels the encoder and releases
 * the renderer.
 */
package com.zenvefen;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvito.ActivityHost;
import com.telvito.FragmentHost;

import java.util.ArrayList;

public class RecordFragment extends Fragment implements FragmentHost {
    private VideoRenderer renderer;
    private GLSurfaceView glView;
    private LCVIDEOJNILib encoder;
    private boolean paused = false;
    private ResumeCallback resumeCallback = null;
	private int frameRate;
	private int bitRate;

        /**
         * Passes no record path, no audio and zero rates, so no encoder is created and the view
         * only renders.
         */
        public static RecordFragment newInstance(String renderClass,ArrayList<String> fileArray ) {
    	return newInstance(renderClass,fileArray ,null, null, 0, 0);
    }
        
        /**
         * Values go into the argument Bundle, so they are still available if the system recreates
         * the fragment.
         */
        public static RecordFragment newInstance(String renderClass, ArrayList<String> fileArray,
            	    String recordPath, String audioPath, int frameRate, int bitRate) {
        RecordFragment f = new RecordFragment();
        Bundle args = new Bundle();
        args.putString("arg_render_class", renderClass);
        args.putStringArrayList("arg_file_list", fileArray);
        args.putString("arg_record_file", recordPath);
        args.putString("arg_audio_path", audioPath);
        args.putInt("arg_frame_rate", frameRate);
        args.putInt("arg_bit_rate", bitRate);
        f.setArguments(args);
        return f;
    }

    public void setResumeCallback(ResumeCallback resumeCallback) {
        this.resumeCallback = resumeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        glView = new GLSurfaceView(getActivity());
        // Requests 8-bit red, green, blue and alpha channels, a 16-bit depth buffer and no stencil
        // buffer.
        glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        try {
            // The named class needs a public no-argument constructor. The three caught exceptions
            // are only printed, leaving the view without a renderer.
            renderer = (VideoRenderer) Class.forName(
                    getArguments().getString("arg_render_class")).newInstance();
            String recordPath = getArguments().getString("arg_record_file");
            String audioPath = getArguments().getString("arg_audio_path");
            // Zero rates are passed on unchanged; LCVIDEOJNILib then falls back to 20 fps and
            // 1920000 bit/s.
            frameRate = getArguments().getInt("arg_frame_rate");
            bitRate = getArguments().getInt("arg_bit_rate");
            if (recordPath != null) {
                encoder = new LCVIDEOJNILib(recordPath, audioPath, frameRate, bitRate);
                // The host activity must implement ActivityHost, otherwise this cast throws.
                encoder.setProgressListener(((ActivityHost) getActivity()).getProgressListener());
                encoder.setRecorder(this);
                renderer.setEncoder(encoder);
            }
            renderer.setFileList( getArguments().getStringArrayList("arg_file_list"));
            glView.setRenderer(renderer);
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return glView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumeCallback != null) {
            resumeCallback.onReady();
            // Cleared after the first call, so the callback fires for one resume only.
            resumeCallback = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (encoder != null) {
            // The listener is detached before cancelling, so later progress from the encoder
            // thread finds no listener to call.
            encoder.setProgressListener(null);
            encoder.cancel();
            encoder = null;
        }
        renderer.releaseResources();
        renderer = null;
        glView = null;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void setSourcePath(String filePath) {
    }

    @Override
    public void pause() {
        // Unlike pauseRendering, this sets the paused flag, which stops EncoderThread from
        // resuming rendering on its own.
        paused = true;
        if (renderer != null) {
            renderer.pause();
        }
    }

    @Override
    public void resume() {
        paused = false;
        if (renderer != null) {
            renderer.resume();
        }
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void pauseRendering() {
        if (renderer != null) {
            renderer.pause();
        }
    }

    @Override
    public void resumeRendering() {
        if (renderer != null) {
            renderer.resume();
        }
    }
}
