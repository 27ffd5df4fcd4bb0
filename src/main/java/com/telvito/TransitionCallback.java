/*
 * Completes a gallery transition: unless it was cancelled, its end puts the gallery's default
 * sprite back on the host and notifies the gallery.
 */
package com.telvito;

import com.weldator.ku3d.transition.flip.Transition;
import com.weldator.ku3d.transition.flip.TransitionListener;

class TransitionCallback implements TransitionListener {
    final FadeRenderer gallery;
    Transition transition;
    boolean cancelled = false;
    public TransitionCallback(FadeRenderer gallery, Transition transition) {
        this.gallery = gallery;
        this.transition = transition;
        this.cancelled = false;
    }
    public void cancel() {
        // The flag is set before stop, so any end event that arrives during or after the stop is
        // ignored.
        this.cancelled = true;
        this.transition.stop();
    }
    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        if (!cancelled) {
            gallery.host.addNode(gallery.defaultSprite);
            gallery.onTransitionEnd();
        }
    }
}
