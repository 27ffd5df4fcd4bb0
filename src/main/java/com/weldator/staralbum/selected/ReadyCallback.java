/*
 * A single no-argument notification hook, execute, for implementers to run.
 */
package com.weldator.staralbum.selected;

/**
 * Callback with a single notification method.
 */
public interface ReadyCallback
{
    void execute();
}
