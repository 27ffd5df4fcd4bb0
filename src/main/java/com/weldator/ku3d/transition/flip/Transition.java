package com.weldator.ku3d.transition.flip;

/**
 * Interface for PageTurnTransition and CubeTransition.
 *
 */
public interface Transition {

    /**
     * Starts the transition.
     */
    void start();

    /**
     * Stops the transition.
     */
    void stop();

    /**
     * Sets a listener that will be notified on start and end of a transition.
     * 
     * @param listener
     *            TransitionListener object.
     * @return this object.
     */
    Transition setListener(TransitionListener listener);
}
