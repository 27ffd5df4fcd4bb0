/*
 * Worker loop that waits on the queue's pending list until a task arrives, takes the oldest one
 * and runs it outside the lock, so enqueuing is not blocked while decoding.
 */
package com.weldator.staralbum.media;

class WorkerThread extends Thread {
    final TaskQueue queue;
    private boolean running = true;
    WorkerThread(TaskQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        Runnable task;
        while (running) {
            synchronized (queue.pending) {
                while (queue.pending.isEmpty() && running) {
                    try {
                        queue.pending.wait();
                    } catch (InterruptedException e) {

                    }
                }
                task = queue.pending.removeFirst();
            }
            try {
                task.run();
            } catch (RuntimeException e) {
                // A failing task is only logged, so the thread keeps serving the queue.
                e.printStackTrace();
            }
        }
    }
}
