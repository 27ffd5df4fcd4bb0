/*
 * Drawable that draws its bitmap scaled to fill its bounds and reports the bitmap's size as its
 * intrinsic size, or 0 with no bitmap. Alpha and color filters are ignored, and opacity is always
 * reported as opaque. isDirty reports whether setBitmap has ever been called.
 */
package com.weldator.staralbum.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

public class ImageDrawable extends Drawable {
	
	private Bitmap bitmap;
	private int gravity;
	private boolean needsGravity;
	private boolean dirty = false;
	private final Rect bounds = new Rect();

	public ImageDrawable(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	@Override
	public void draw(Canvas canvas) {
		// Bounds are copied into a reused Rect so any gravity adjustment changes only the drawing
		// rectangle, not the drawable's own bounds.
		copyBounds(bounds);
		if (bitmap != null) {
            if (needsGravity) {
                Gravity.apply(gravity, super.getIntrinsicWidth(), super.getIntrinsicHeight(), getBounds(), bounds);
                needsGravity = false;
            }
			// A null source rect draws the whole bitmap stretched into bounds, so the aspect ratio
			// follows the bounds.
			canvas.drawBitmap(bitmap, null,bounds, null);
		}
	}

	@Override
	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}
	
	@Override
	public int getIntrinsicWidth()  {
		return bitmap != null ? bitmap.getWidth() : 0;

	}
	
	@Override
	public int getIntrinsicHeight() {
		return bitmap != null ? bitmap.getHeight() : 0;
	}
	
	@Override
	public int getMinimumWidth() {
		return 0;
	}
	
	@Override
	public int getMinimumHeight() {
		return 0;
	}
	
	public void setBitmap(Bitmap bitmap) {
		// The dirty flag is never cleared in this class. invalidateSelf asks the attached callback
		// to redraw with the new bitmap.
		dirty = true;
		this.bitmap = bitmap;
		invalidateSelf();
	}
	
	public boolean isDirty() {
		return dirty;
	}

}
