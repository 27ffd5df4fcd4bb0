/*
 * Holds rotation, scale, translation and alpha for one view as an Animation that never ends, so
 * the view is drawn transformed. attachTo finds or creates the single instance for a view and keys
 * it weakly, so the view can still be collected. Each geometry setter captures the old on-screen
 * bounds, stores the new value, then invalidates the union of the old and new bounds in the
 * parent. At draw time applyTransformation rebuilds the matrix from the stored values through
 * applyMatrix, which computeBounds also uses for the dirty-region math.
 */
package com.weldator.transform;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Animation that holds a transform for a view. It has a duration of 0 and
 * fills after, so the transform stays applied to the view.
 * 
 *  使用方法
 *   ViewTransformAnimation transform = ViewTransformAnimation.attachTo(view);
 *   transform.setScaleX(scale);
 *   transform.setScaleY(scale);
 * 
 *   attributes: 
 * 
 *   <ul>
 *   <li>accessors for the following properties
 * <ul>
 * <li>{@link #getRotationX() rotationX} and {@link #getRotationY() rotationY}</li>
 * <li>{@link #getRotation() rotation} (on the Z axis)</li>
 * <li>{@link #getTranslationX() translationX} and {@link #getTranslationY()
 * translationY}</li>
 * <li>{@link #getX() x} and {@link #getY() y}</li>
 * <li>{@link #getScaleX() scaleX} and {@link #getScaleY() scaleY}</li>
 * <li>{@link #getAlpha() alpha}</li>
 * </ul></li>
 * </ul>
 */
public final class ViewTransformAnimation extends Animation {

  /**
   * True when running on an SDK level below 11.
   */
  public final static boolean legacySdk = Integer.valueOf(Build.VERSION.SDK) < 11;

  /**
   * One transform per view; the weak keys let an entry drop out once nothing else holds its view.
   */
  private static final WeakHashMap<View, ViewTransformAnimation> instances = new WeakHashMap<View, ViewTransformAnimation>();

  /**
   * Weak reference to the view, so that the value held in the static
   * WeakHashMap does not keep its key alive.
   */
  private final WeakReference<View> viewRef;

  /**
   * Returns the transform attached to the view, creating and attaching a new
   * one if there is none or the view's animation has been replaced.
   * 
   * @param view
   * @return
   */
  public static ViewTransformAnimation attachTo(View view) {
    ViewTransformAnimation instance = instances.get(view);
    /* If theres no instance, or the view's animation does not match the one in the hash */
    if (instance == null || instance != view.getAnimation()) {
      // A replacement starts from the defaults (scale 1, alpha 1, no rotation or translation);
      // values set on the previous instance are not carried over.
      instance = new ViewTransformAnimation(view);
      instances.put(view, instance);
    }
    return instance;
  }

  private final Camera camera = new Camera();

  // all of these are pixels except for angles
  private float rotationX;
  private float rotationY;
  private float rotationZ; // this is rotate, in that it is on the Z-axis
  private float pivotX, pivotY;
  /**
   * When false, applyMatrix uses the view's centre as the pivot instead of pivotX/pivotY.
   */
  private boolean useCustomPivot;
  private float translationX;
  private float translationY;
  private float scaleX = 1.0f, scaleY = 1.0f;

  private float alpha = 1.0f;

  /**
   * Bounds of the view captured before a property change.
   */
  private final RectF bounds = new RectF();

  /**
   * Scratch rect for the bounds after a property change.
   */
  private final RectF tempBounds = new RectF();

  /**
   * Scratch matrix that saves re-creating one every transformation.
   */
  private final Matrix matrix = new Matrix();

  /**
   * A duration of 0 with fill-after ends the animation on its first frame but keeps its
   * transformation on every later draw, which keeps the stored properties visible.
   */
  private ViewTransformAnimation(View view) {
    setDuration(0);
    setFillAfter(true);
    // Attaching here is what attachTo checks: if another animation is later set on the view,
    // view.getAnimation() stops returning this instance.
    view.setAnimation(this);
    viewRef = new WeakReference<View>(view);
  }

  public float getAlpha() {
    return alpha;
  }

  /**
   * Alpha neither moves nor resizes the view, so it skips the bounds capture and parent
   * invalidation; redrawing the view itself is enough.
   */
  public void setAlpha(float alpha) {
    if (this.alpha != alpha) {
      this.alpha = alpha;
      final View view = viewRef.get();
      if (view != null) {
        view.invalidate();
      }
    }
  }

  public float getRotation() {
    return rotationZ;
  }

  /**
   * All geometry setters follow this pattern: an unchanged value returns early, and the old bounds
   * are captured before the change so that invalidateParent can redraw both the area left and the
   * area entered.
   */
  public void setRotation(float rotation) {
    if (this.rotationZ != rotation) {
      captureBounds();
      this.rotationZ = rotation;
      invalidateParent();
    }
  }

  public float getRotationX() {
    return rotationX;
  }

  public void setRotationX(float rotationX) {
    if (this.rotationX != rotationX) {
      captureBounds();
      this.rotationX = rotationX;
      invalidateParent();
    }
  }

  public float getRotationY() {
    return rotationY;
  }

  public void setRotationY(float rotationY) {
    if (this.rotationY != rotationY) {
      captureBounds();
      this.rotationY = rotationY;
      invalidateParent();
    }
  }

  public float getScaleX() {
    return scaleX;
  }

  public void setScaleX(float scaleX) {
    if (this.scaleX != scaleX) {
      captureBounds();
      this.scaleX = scaleX;
      invalidateParent();
    }
  }

  public float getScaleY() {
    return scaleY;
  }

  public void setScaleY(float scaleY) {
    if (this.scaleY != scaleY) {
      captureBounds();
      this.scaleY = scaleY;
      invalidateParent();
    }
  }

  public float getTranslationX() {
    return translationX;
  }

  public void setTranslationX(float translationX) {
    if (this.translationX != translationX) {
      captureBounds();
      this.translationX = translationX;
      invalidateParent();
    }
  }

  public float getTranslationY() {
    return translationY;
  }

  public void setTranslationY(float translationY) {
    if (this.translationY != translationY) {
      captureBounds();
      this.translationY = translationY;
      invalidateParent();
    }
  }

  public float getX() {
    final View view = viewRef.get();
    return view == null ? 0 : view.getLeft() + translationX;
  }

  public void setX(float x) {
    final View view = viewRef.get();
    if (view != null) {
      // Absolute x becomes a translation relative to layout; e.g. left 100 and x 150 give
      // translationX 50.
      final float fx = x - view.getLeft();
      setTranslationX(fx);
    }
  }

  public float getY() {
    final View view = viewRef.get();
    return view == null ? 0 : view.getTop() + translationY;
  }

  public void setY(float y) {
    final View view = viewRef.get();
    if (view != null) {
      final float fy = y - view.getTop();
      setTranslationY(fy);
    }
  }

  /**
   * Captures the current dimensions, should typically call before changing any
   * property.
   */
  private void captureBounds() {
    final View view = viewRef.get();
    if (view != null)
      computeBounds(bounds, view);
  }

  /**
   * Reflects changes to the view's attributes in the invalidated region.
   */
  private void invalidateParent() {
    // With no parent there is nothing to invalidate; the stored value still takes effect at the
    // next draw.
    final View view = viewRef.get();
    if (view == null || view.getParent() == null)
      return;
    // calculate the region we're moving into
    RectF bounds = tempBounds;
    computeBounds(bounds, view);
    // this.bounds holds the pre-change rect from captureBounds; floor and ceil widen fractional
    // edges outward, e.g. 10.4..20.6 becomes 10..21.
    bounds.union(this.bounds);
    // invalidate the parent
    ((View) view.getParent()).invalidate((int) Math.floor(bounds.left), (int) Math
        .floor(bounds.top), (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom));
  }

  /**
   * Computes the bounds for the given view.
   * 
   * @param bounds
   */
  private void computeBounds(RectF bounds, View view) {
    // Starts from the untransformed view in its own coordinates, maps it through the same matrix
    // used for drawing, then shifts it by left/top into the parent's coordinates.
    bounds.set(0, 0, view.getWidth(), view.getHeight());
    Matrix m = matrix;
    // Reset first, because when there is no rotation applyMatrix only post-multiplies onto the
    // matrix it is given.
    m.reset();
    applyMatrix(m, view);
    m.mapRect(bounds);
    bounds.offset(view.getLeft(), view.getTop());
    // the mapped rect may come out inverted
    if (bounds.right < bounds.left) {
      float left = bounds.right;
      bounds.right = bounds.left;
      bounds.left = left;
    }
    if (bounds.bottom < bounds.top) {
      float top = bounds.top;
      bounds.top = bounds.bottom;
      bounds.bottom = top;
    }
  }

  /**
   * Prepares the matrix with the current view attributes.
   * 
   * @param matrix
   */
  private void applyMatrix(Matrix matrix, View view) {
    final float w = view.getWidth();
    final float h = view.getHeight();
    // The pivot defaults to the centre, e.g. 50,50 for a 100x100 view; rotation about the pivot
    // comes first, then scale about the pivot, then translation.
    final float px = useCustomPivot ? pivotX : w / 2f;
    final float py = useCustomPivot ? pivotY : h / 2f;

    final float rX = rotationX;
    final float rY = rotationY;
    final float rZ = rotationZ;

    if (rX != 0 || rY != 0 || rZ != 0) {
      Camera camera = this.camera;
      camera.save();
      camera.rotateX(rX);
      camera.rotateY(rY);
      camera.rotateZ(-rZ);
      camera.getMatrix(matrix);
      camera.restore();
      // Camera rotates about the origin; moving the pivot to the origin and back afterwards turns
      // the 3D rotation about the pivot instead.
      matrix.preTranslate(-px, -py);
      matrix.postTranslate(px, py);
    }

    final float sX = scaleX;
    final float sY = scaleY;
    if (sX != 1.0f || sY != 1.0f) {
      matrix.postScale(sX, sY);
      // postScale scales about the origin, so this shift restores the pivot: with w 100, px 50 and
      // sX 2 the pivot lands at 100 and is moved by -(50/100)*(200-100) = -50 back to 50.
      matrix.postTranslate(-(px / w) * (sX * w - w), -(py / h) * (sY * h - h));
    }

    matrix.postTranslate(this.translationX, this.translationY);
  }

  @Override
  protected void applyTransformation(float interpolatedTime, Transformation t) {
    // Pull out the modifiable matrix of the animation. This is allowed to be
    // modified.
    final View view = viewRef.get();
    // interpolatedTime is ignored; each draw reapplies the stored alpha and matrix, and once the
    // view is collected nothing is applied.
    if (view != null) {
      t.setAlpha(alpha);
      applyMatrix(t.getMatrix(), view);
    }
  }

}
