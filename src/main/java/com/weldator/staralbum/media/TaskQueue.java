/*
 * Holds pending thumbnail tasks in a list that one worker thread drains, using the list itself as
 * the lock and the wait/notify signal. getInstance starts the worker on first use.
 */
package com.weldator.staralbum.media;

import java.util.LinkedList;

class TaskQueue {
    private static TaskQueue instance = null;
    private final int threadCount;
    protected final LinkedList<BitmapTask> pending;
    private final WorkerThread[] workers;

    public static synchronized TaskQueue getInstance() {
        if (instance == null)
            instance = new TaskQueue(1);
        return instance;
    }

    private TaskQueue(int threadCount) {
        this.threadCount = threadCount;
        this.pending = new LinkedList<BitmapTask>();
        workers = new WorkerThread[this.threadCount];
        for (int i = 0; i < this.threadCount; i++) {
            workers[i] = new WorkerThread(this);
            workers[i].start();
        }
    }

    /**
     * Drops any pending task for the same path so the newest request wins. Once more than 21 tasks
     * wait, it evicts the oldest one and its cached drawable before appending, so 22 waiting plus
     * one new still leaves 22.
     */
    public void enqueue(BitmapTask task) {
        synchronized (pending) {
            pending.remove(task);

            if (pending.size() > 21) {
                BitmapTask removed = pending.removeFirst();
                removed.removeFromCache();
            }
            pending.addLast(task);
            pending.notify();
        }
    }
}
