package com.weldator.ku3d.transition.flip;

/**
 * Interface for transition listeners to be notified on start and end of a
 * transition.
 *
 */
public interface TransitionListener {

    /**
     * Notifies listeners that this transition has started.
     */
    void onTransitionStart(Transition transition);

    /**
     * Notifies listeners that this transition has ended.
     */
    void onTransitionEnd(Transition transition);
}
