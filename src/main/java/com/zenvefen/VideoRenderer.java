/*
 * GL renderer contract for the record fragment: it receives the file list and an optional encoder
 * before being attached, can be paused and resumed, and releases its resources when the view is
 * destroyed.
 */
package com.zenvefen;

import android.opengl.GLSurfaceView;

import java.util.List;

public interface VideoRenderer extends GLSurfaceView.Renderer {
	public void pause();
	public void setEncoder(LCVIDEOJNILib encoder);
	public void setFileList(List<String> fileList);
	public void resume();
	public void releaseResources();
}
