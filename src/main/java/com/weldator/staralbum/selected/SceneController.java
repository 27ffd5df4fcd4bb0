/*
 * Runs owner.updateVisibleWindow on a background thread named "Updater". After each update, the
 * loop pauses itself and blocks until the paused flag is cleared and it is notified. stop clears
 * the thread field, which ends the loop after its current pass.
 */
package com.weldator.staralbum.selected;

/**
 * Updater for the grid.
 */
class SceneController implements Runnable
{
    final AlbumGridRenderer owner;

    private boolean paused;

    private Thread thread;

    SceneController(AlbumGridRenderer context)
    {
    	owner= context;
        paused = false;
    }

    public void wake()
    {
        // The first call creates and starts the thread; later calls only notify the monitor.
        if (thread == null)
        {
            thread = new Thread(this, "Updater");
            thread.start();
        }
        else
        {
            synchronized (this)
            {
                this.notify();
            }
        }
    }

    public synchronized void stop()
    {
        thread = null;
        notify();
    }

    public synchronized void pause()
    {
        paused = true;
    }

    public synchronized void resume()
    {
        paused = false;
        this.notify();
    }

    public void run()
    {
        Thread thisThread = Thread.currentThread();

        // The loop runs only while this thread is still the registered one, so stop setting the
        // field to null ends it.
        while (thread == thisThread)
        {
            owner.updateVisibleWindow();

            // Pausing before waiting means each update runs once, and another pass happens only
            // after resume clears the flag.
            pause();

            synchronized (this)
            {
                try
                {
                    // Re-checking in a loop guards against spurious wakeups, and it also lets stop
                    // break the wait.
                    while (paused && thread == thisThread)
                    {
                        wait();
                    }
                }
                catch (InterruptedException e)
                {
                }
            }
        }
    }
}
