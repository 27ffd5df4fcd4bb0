/*
 * Runs the album's pictures through 3D transitions on a Scene, with the particle emitter and an
 * animated title kept above them. The constructor loads the particles and builds the title. Each
 * surface change cancels any pending callback, places the title and runs a NextTransitionRunner at
 * once. After that, the end of each transition queues the next runner on the GL thread.
 * setPageIndex restarts the sequence from another picture, and setSourcePath rebuilds the title in
 * place.
 */
package com.telvito;

import android.content.Context;
import android.graphics.Color;

import com.weldator.ku3d.animation.AnimationQueue;
import com.weldator.ku3d.animation.LinearOffset;
import com.weldator.ku3d.animation.MeshEffectAnimation;
import com.weldator.ku3d.animation.OffsetFunction;
import com.weldator.ku3d.animation.ReverseXOffset;
import com.weldator.ku3d.easing.Easing;
import com.weldator.ku3d.particle.ParticleConfig;
import com.weldator.ku3d.particle.ParticleView;
import com.weldator.ku3d.render.Scene;
import com.weldator.ku3d.transition.Axis;
import com.weldator.ku3d.transition.AxisRotation;
import com.weldator.ku3d.transition.flip.CubeTransition;
import com.weldator.ku3d.transition.flip.CubeTransition2;
import com.weldator.ku3d.transition.flip.FadeFlipTransition;
import com.weldator.ku3d.transition.flip.FlipLeftRightTransition;
import com.weldator.ku3d.transition.flip.FlipStripTransition;
import com.weldator.ku3d.transition.flip.GridFlipTransition;
import com.weldator.ku3d.transition.flip.PageTurnTransition;
import com.weldator.ku3d.transition.flip.RollTransition;
import com.weldator.ku3d.transition.flip.Transition;
import com.weldator.ku3d.utils.Vector3;
import com.weldator.ku3d.view.TextSprite;
import com.weldator.ku3d.view.View3D;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The KU3D style: the album's pictures follow each other through ten kinds of transition, each
 * shown in all its directions before another kind is drawn (NextTransitionRunner), under the
 * album's title and the particles.
 */
public class FadeRenderer extends EffectRenderer {
    /**
     * These three constants reuse GlassEffect's zoom values, so changing them there changes this
     * style too.
     */
    static final float SHRINK_SCALE = GlassEffect.ZOOM_FACTOR;
    static final Vector3 ZOOM_SCALE = GlassEffect.SCALE_IN;
    static final Vector3 NORMAL_SCALE = GlassEffect.SCALE_OUT;

    /**
     * SlideTransition and ScaleFadeTransition come from this package; the other eight come from
     * the ku3d flip package.
     */
    final Class<?>[] transitionClasses = { CubeTransition.class, FlipLeftRightTransition.class,
            CubeTransition2.class, GridFlipTransition.class, FadeFlipTransition.class, FlipStripTransition.class,
            RollTransition.class, PageTurnTransition.class, SlideTransition.class, ScaleFadeTransition.class };
    int transitionIndex, variantIndex;
    float lastScale;
    int cubeDuration, flipDuration, cube2Duration, gridFlipDuration, gridFlipGap, gridFlipPause,
            fadeFlipDuration, stripDuration, rollDuration;
    float pageTurnDuration;
    Transition transition;
    TransitionCallback transitionCallback;
    View3D defaultSprite;
    private ParticleView particles;
    private String title;
    private TextSprite titleSprite;
    private AnimationQueue titleChain;

    public FadeRenderer(Context context, Scene host, List<String> files, String albumName) {
        super(host, files);
        try {
            // A load failure is only printed. particles then stays null, and prepareTransition
            // skips the emitter.
            particles = ParticleConfig.load(context, "football.pex", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        title = albumName;
        buildTitle();
    }

    /** The title's letters spin, then flip, over and over. */
    private void buildTitle() {
        // Both fields are cleared first, so a null title leaves no sprite or chain from an earlier
        // build.
        titleSprite = null;
        titleChain = null;
        if (title != null) {
            TextSprite text = new TextSprite(title, 60, Color.WHITE);
            text.setLayout(1, 1);
            float scale = getScale();
            // Times are divided by getScale(). For example, a scale of 2 gives a 30 ms delay span,
            // 500 ms for the flip offset and 350 ms for the spin offset.
            long delaySpan = (long) (60 / scale);
            OffsetFunction offsetFunc = new LinearOffset((long) (1000 / scale), delaySpan, 0);
            OffsetFunction rightFunc = new ReverseXOffset((long) (700 / scale), delaySpan, 0);
            MeshEffectAnimation spin = new MeshEffectAnimation(text.getLength(), 1);
            spin.addEffect(new AxisRotation(Axis.Y, 0, 360), rightFunc).setInterpolator(Easing.SPIN);
            MeshEffectAnimation flip = new MeshEffectAnimation(text.getLength(), 1);
            flip.addEffect(new AxisRotation(Axis.X, 0, 360), offsetFunc);
            // Each listener is handed the text and the other animation, which is what links spin
            // and flip to each other.
            spin.setListener(new ResizeOnEndListener(this, text, flip, 1, 1));
            flip.setListener(new ResizeOnEndListener(this, text, spin, 1, 1));
            titleChain = new AnimationQueue();
            titleChain.add(spin);
            titleChain.add(flip);
            titleChain.setReverse(true);
            titleSprite = text;
        }
        // defaultSprite follows the title, so it is null when there is no title.
        defaultSprite = titleSprite;
    }

    /** Clears the last transition's pages and puts the particles and the title back on top. */
    void prepareTransition() {
        host.deferAllNodes();
        // The emitter is added only while the renderer is enabled.
        if (particles != null && enabled) {
            host.addNode(particles);
            // It is started only when idle, so calls between transitions don't restart it.
            if (!particles.isActive()) {
                particles.playAnimation(100000000, 0);
            }
        }
        if (titleSprite != null) {
            host.addNode(titleSprite);
            // The title chain is attached only once; later calls just put the sprite back in the
            // scene.
            if (!titleChain.isStarted()) {
                titleSprite.attachAndStart(titleChain);
            }
        }
    }

    /** Called when a transition has ended: the next one starts on the GL thread. */
    void onTransitionEnd() {
        // After release nothing more is queued, which ends the cycle.
        if (!isReleased()) {
            host.queueOnGlThread(new NextTransitionRunner(this));
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        // The pending callback is cancelled and dropped before a new runner is started directly on
        // this GL thread.
        if (transitionCallback != null) {
            transitionCallback.cancel();
            transitionCallback = null;
        }
        if (titleSprite != null) {
            // This reads the height field after super.onSurfaceChanged has run. For example, a
            // height of 1920 gives a y offset of -240.
            titleSprite.setPosition(0f, -this.height / 8, 0f);
        }
        new NextTransitionRunner(this).run();
    }

    @Override
    public boolean fillIndex(int[] range) {
        // This gives the index two before the iterator's position, wrapped once by the list size.
        // Example with 5 files: previousIndex 0 gives -1, then 4.
        range[0] = fileIterator.previousIndex() - 1;
        if (range[0] < 0) {
            range[0] += files.size();
        }
        if (transitionCallback != null) {
            transitionCallback.cancel();
            transitionCallback = null;
        }
        // The result is true on every call.
        return true;
    }

    @Override
    public void setPageIndex(int index) {
        // An index outside 0..files.size() makes listIterator throw IndexOutOfBoundsException.
        fileIterator = files.listIterator(index);
        // Both bitmaps are dropped, so no picture from the old position is kept.
        bitmap = null;
        nextBitmap = null;
        host.queueOnGlThread(new NextTransitionRunner(this));
    }

    @Override
    public void setSourcePath(String path) {
        if (titleSprite != null) {
            // The old chain is detached and the old sprite deferred before the rebuild, so only
            // the new title stays in the scene.
            titleChain.detach();
            host.deferNode(titleSprite);
        }
        title = path;
        buildTitle();
        // This re-adds the particles and the new title to the scene.
        prepareTransition();
    }
}
