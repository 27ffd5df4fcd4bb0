/*
 * Renderer that instantiates the VideoRenderer class named by the render style, gives it the
 * engine's album files and installs it as the surface view's GL renderer. pause, resume and
 * release forward to that plugin, while start and reload do nothing. If loading fails, the
 * exception is only printed and no renderer is set.
 */
package com.weldator.GLWallpaper;

import android.opengl.GLSurfaceView;

import com.telvito.RenderStyle;
import com.zenvefen.VideoRenderer;

class PluginRenderer implements Renderer {

  private VideoRenderer plugin;

  public PluginRenderer(LiveWallEngine engine, GLSurfaceView surfaceView, RenderStyle style) {
    try {
      plugin = (VideoRenderer) Class.forName(style
          .getClassName()).newInstance();
      plugin.setFileList(engine.albumFiles);
      surfaceView.setRenderer(plugin);
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void pause() {
    plugin.pause();
  }

  @Override
  public void resume() {
    plugin.resume();
  }

  @Override
  public void release() {
    plugin.releaseResources();
  }

  @Override
  public void start() {
    
  }

  @Override
  public void reload() {
  
  }

}
