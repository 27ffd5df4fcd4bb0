/*
 * What the wallpaper engine asks of the renderer that draws the album on its surface.
 */
package com.weldator.GLWallpaper;

interface Renderer {
	void start();

	void pause();

	void resume();

	void reload();

	void release();
}
