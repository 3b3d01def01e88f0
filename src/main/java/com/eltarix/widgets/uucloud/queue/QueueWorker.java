/*
 * Worker thread body for a TaskQueue: under the items lock it takes the front entry, then runs
 * that entry's callback outside the lock so other workers are not blocked. It exits when the queue
 * is stopped or empty, waits and rechecks while paused, and decrements activeCount in a finally
 * block on every exit.
 */
package com.eltarix.widgets.uucloud.queue;

import java.util.ArrayList;

class QueueWorker implements Runnable {
    /** The queue this worker takes entries from */
    final TaskQueue queue;

    /** Creates a new worker for the given queue */
    QueueWorker(TaskQueue queue) {
        this.queue = queue;
    }

    public void run() {
        try {
        for (;;) {
            QueueEntry entry;

            synchronized(queue.items) {
                if (queue.stopped || queue.items.isEmpty()) {
                    break;
                }
                if(queue.paused){
                    try {
                        queue.items.wait();
                    } catch (InterruptedException ignore) {
                    }
                    continue;
                }else{
                    entry = queue.items.remove(0);
                }
            }
            entry.callback.onResult(entry.item);
        }
        } finally {
            synchronized(queue.items) {
                --queue.activeCount;
            }
        }
    }

}
