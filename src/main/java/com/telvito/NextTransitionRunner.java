/*
 * Advances the gallery by one image and starts an animated transition from the current bitmap to
 * the next one. If no next bitmap is ready, run asks the FadeRenderer to preload and blocks on
 * EffectRenderer.preloadLock until notified. It then swaps the bitmap pair under the gallery's
 * lock and picks a transition type and variant from transitionIndex and variantIndex. It builds
 * that transition with durations scaled by getScale() and starts it with a fresh
 * TransitionCallback. The index and duration fields on the gallery are shared state that carries
 * over from one run to the next.
 */
package com.telvito;

import android.graphics.Bitmap;
import android.util.Log;

import com.weldator.ku3d.transition.flip.CubeDirection;
import com.weldator.ku3d.transition.flip.CubeTransition;
import com.weldator.ku3d.transition.flip.CubeTransition2;
import com.weldator.ku3d.transition.flip.Direction;
import com.weldator.ku3d.transition.flip.Direction2;
import com.weldator.ku3d.transition.flip.FadeDirection;
import com.weldator.ku3d.transition.flip.FadeFlipTransition;
import com.weldator.ku3d.transition.flip.FlipLeftRightTransition;
import com.weldator.ku3d.transition.flip.FlipOrientation;
import com.weldator.ku3d.transition.flip.FlipStripTransition;
import com.weldator.ku3d.transition.flip.GridDirection;
import com.weldator.ku3d.transition.flip.GridFlipTransition;
import com.weldator.ku3d.transition.flip.PageTurnTransition;
import com.weldator.ku3d.transition.flip.RollDirection;
import com.weldator.ku3d.transition.flip.RollTransition;
import com.weldator.ku3d.transition.flip.StripDirection;

import java.util.concurrent.locks.Lock;

class NextTransitionRunner implements Runnable {
    final FadeRenderer gallery;

    NextTransitionRunner(FadeRenderer gallery) {
        this.gallery = gallery;
    }
    @Override
    public void run() {
        boolean started = false;
        // waited records that this run already went through the preload step, so the later
        // startPreload call is skipped for this run.
        boolean waited = false;
        int count = 0;
        final Lock lock = gallery.lock.readLock();
        if (gallery.nextBitmap == null) {
            synchronized(EffectRenderer.preloadLock) {
                // Checked again inside the monitor because another thread may have filled
                // nextBitmap between the first check and taking preloadLock.
                if (gallery.nextBitmap == null) {
                    gallery.waitingCount++;
                    started = gallery.startPreload();
                    // The thread waits only if a preload was actually started; if startPreload
                    // returns false it goes straight on with waited set.
                    if (started) {
                        try {
                            Log.d("GalleryEffect", "NextTransitionRunner.run(), nextBitmap == null, wait for next image.");
                            // wait releases preloadLock while blocked. An interrupt ends the wait
                            // just like a notify, and nextBitmap may still be null afterwards,
                            // which the checks below handle.
                            EffectRenderer.preloadLock.wait();
                            waited = true;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            waited = true;
                        }
                    } else {
                        waited = true;
                    }
                }
            }
            Log.d("GalleryEffect", "NextTransitionRunner.run(), nextBitmap == null, wait and got result:" + gallery.nextBitmap);
        }
        Bitmap bitmap, nextBitmap;
        try {
            lock.lock();
            // With no current bitmap, as on a first run, preloadNext is called up to 100 times
            // until a next bitmap appears, and that one bitmap becomes both ends of the
            // transition.
            if (gallery.bitmap == null) {
                int tries = 0;
                while (gallery.nextBitmap == null && tries < 100) {
                    gallery.preloadNext();
                    tries++;
                }
                bitmap = gallery.nextBitmap;
            } else {
                bitmap = gallery.bitmap;
            }
            // The pair advances in one locked step: the incoming bitmap becomes the current one,
            // and nextBitmap is cleared so the next run preloads again.
            nextBitmap = gallery.nextBitmap;
            gallery.bitmap = gallery.nextBitmap;
            gallery.nextBitmap = null;
        } finally {
            lock.unlock();
        }
        // If either bitmap is still null, no transition is built and the indices stay unchanged,
        // though gallery.bitmap has already been set to the null nextBitmap.
        if (bitmap != null && nextBitmap != null) {
            // When this run did not wait, nothing has requested the following image yet, so
            // preloading starts here while the transition plays.
            if (!waited) {
                gallery.startPreload();
            }
            Class<?> transitionClass = gallery.transitionClasses[gallery.transitionIndex];
            float scale = gallery.getScale();
            boolean touched = false;
            // Durations are recomputed only when the scale differs from the last one seen;
            // otherwise the stored per-type durations are reused. For example, scale 2.0 gives a
            // cube duration of 4000 / 2 = 2000.
            if (scale != gallery.lastScale) {
                touched = true;
                gallery.lastScale = scale;
            }
            synchronized (this) {
                gallery.prepareTransition();
                // Each branch sets count to the number of values in its direction enum and picks
                // variant variantIndex % count. With 4 directions and variantIndex 5, the
                // direction at index 1 is used.
                if (transitionClass == CubeTransition.class) {
                    count = Direction2.values().length;
                    if (touched) {
                        gallery.cubeDuration = (int) (4000.0F / scale);
                    }
                    gallery.transition = CubeTransition.create(
                        Direction2.values()[(gallery.variantIndex % count)],
                        gallery.host, bitmap, nextBitmap, gallery.width, gallery.height, gallery.cubeDuration);
                } else if (transitionClass == FlipLeftRightTransition.class) {
                    count = FlipOrientation.values().length;
                    if (touched) {
                        gallery.flipDuration = (int) (4000.0F / scale);
                    }
                    // The orientation is fixed to LeftRight, yet count still comes from
                    // FlipOrientation, so this type is kept for that many runs before switching.
                    gallery.transition = FlipLeftRightTransition.create(
                        FlipOrientation.LeftRight,
                        gallery.host, bitmap, nextBitmap,
                        gallery.flipDuration);
                } else if (transitionClass == CubeTransition2.class) {
                    count = CubeDirection.values().length;
                    if (touched) {
                        gallery.cube2Duration = (int) (4000.0F / scale);
                    }
                    gallery.transition = CubeTransition2.create(
                        CubeDirection.values()[(gallery.variantIndex % count)],
                        gallery.host, bitmap, nextBitmap, gallery.width, gallery.height, gallery.cube2Duration);
                } else if (transitionClass == GridFlipTransition.class) {
                    count = GridDirection.values().length;
                    if (touched) {
                        // The grid flip uses a 7 by 4 grid, and its duration, gap and pause all
                        // shrink with scale; at scale 2.0 they become 200, 32 and 24.
                        gallery.gridFlipDuration = (int) (400.0F / scale);
                        gallery.gridFlipGap = (int) (64.0F / scale);
                        gallery.gridFlipPause = (int) (48.0F / scale);
                    }
                    gallery.transition = GridFlipTransition.create(
                        GridDirection.values()[(gallery.variantIndex % count)],
                        gallery.host, bitmap, nextBitmap, gallery.width, gallery.height, 7, 4, gallery.gridFlipDuration, gallery.gridFlipGap, gallery.gridFlipPause);
                } else if (transitionClass == FadeFlipTransition.class) {
                    count = FadeDirection.values().length;
                    if (touched) {
                        gallery.fadeFlipDuration = (int) (4000.0F / scale);
                    }
                    gallery.transition = FadeFlipTransition.create(
                        FadeDirection.values()[(gallery.variantIndex % count)],
                        gallery.host, bitmap, nextBitmap, gallery.fadeFlipDuration);
                } else if (transitionClass == FlipStripTransition.class) {
                    count = StripDirection.values().length;
                    if (touched) {
                        gallery.stripDuration = (int) (4000.0F / scale);
                    }
                    gallery.transition = FlipStripTransition.create(
                        StripDirection.values()[(gallery.variantIndex % count)],
                        gallery.host, bitmap, nextBitmap, gallery.width, gallery.height, gallery.stripDuration);
                } else if (transitionClass == RollTransition.class) {
                    count = RollDirection.values().length;
                    if (touched) {
                        gallery.rollDuration = (int) (2600.0F / scale);
                    }
                    gallery.transition = RollTransition.create(
                        RollDirection.values()[(gallery.variantIndex % count)],
                        gallery.host, bitmap, nextBitmap, gallery.width, gallery.height, gallery.rollDuration);
                } else if (transitionClass == PageTurnTransition.class) {
                    count = Direction.values().length;
                    if (touched) {
                        // Kept as a float instead of being truncated to int like the other
                        // durations.
                        gallery.pageTurnDuration =  1600.0F / scale;
                    }
                    gallery.transition = PageTurnTransition.create(
                        Direction.values()[(gallery.variantIndex % count)],
                        gallery.host, bitmap, nextBitmap, gallery.width, gallery.height, 5,
                        70.0F, 200.0F,
                        gallery.pageTurnDuration);
                } else if (transitionClass == SlideTransition.class) {
                    // The two local transition types leave count at 0, so the check below switches
                    // type right after one of them is used.
                    gallery.transition = new SlideTransition(gallery, bitmap, nextBitmap, scale);
                } else if (transitionClass == ScaleFadeTransition.class) {
                    gallery.transition = new ScaleFadeTransition(gallery, bitmap, scale);
                }
                // The increment comes before the comparison, so a type chosen with variantIndex 0
                // is used for count runs before the switch.
                gallery.variantIndex++;
                // Once every variant was shown, switch to a pseudo-randomly chosen transition type.
                if (count <= gallery.variantIndex) {
                    // Only the low 16 bits of the clock feed the modulo. For example, a masked
                    // value of 50003 with 10 classes selects index 3, and the new index can equal
                    // the current one.
                    gallery.transitionIndex = (int) (System.currentTimeMillis() & 0xffff);
                    gallery.transitionIndex %= gallery.transitionClasses.length;
                    gallery.variantIndex = 0;
                }
                // Cancelling the previous callback stops its transition and sets its cancelled
                // flag, so its end handling no longer runs once the new transition takes over.
                if (gallery.transitionCallback != null) {
                    gallery.transitionCallback.cancel();
                }
                gallery.transitionCallback = new TransitionCallback(gallery, gallery.transition);
                // A null transition is not started, although the callback above was still created
                // and stored for it.
                if (gallery.transition != null) {
                    gallery.transition.setListener(gallery.transitionCallback).start();
                }
            }
        }
    }
}
