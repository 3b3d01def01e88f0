package com.eltarix.widgets.uucloud.queue;

import java.util.ArrayList;

/**
 * Work list served by up to maxThreads worker threads. Entry order is the order workers take them,
 * from the front. All access to items, stopped and activeCount is guarded by the items monitor.
 */
public class TaskQueue {
    /** Maximum number of worker threads */
    private int maxThreads = 3;

    /** Priority to assign working threads */
    private int priority = 4;

    /** Number of currently active threads */
    Integer activeCount = 0;

    /** Flag that is set to true whenever stop() is called. */
    boolean stopped;

    /** While set, workers wait instead of taking entries. */
    boolean paused;

    /** Pending entries. */
    final ArrayList<QueueEntry> items = new ArrayList<>();

    /**
     * Sets the maximum number of worker threads.
     * @param number The new maximum number of threads
     */
    public void setMaxThreads(int number) {
        // Takes effect only for workers started after the call; running workers are not stopped
        // when the limit drops.
        this.maxThreads = number;
    }

    /**
     * Sets the priority of the worker threads.
     * @param p The new priority
     */
    public void setPriority(int p) {
        this.priority = p;
    }

    /**
     * Adds an entry to the queue.
     *
     * @param entry The new entry
     */
    public void add(QueueEntry entry) {
        synchronized(items) {
            items.add(entry);
            items.notifyAll();

            // Adding an entry clears stopped, so a stopped queue resumes as soon as new work
            // arrives.
            startWorkers();
        }
    }

    /**
     * Adds an entry to the queue in an specific position.
     *
     * @param position position where to insert.
     * @param entry The new entry.
     */
    public void insert(int position, QueueEntry entry) {
        synchronized(items) {
            items.add(position, entry);
            items.notifyAll();

            startWorkers();
        }
    }

    /**
     * Adds all items to the queue.
     *
     * @param item arraylist with all the entries.
     */
    public void addAll(ArrayList<QueueEntry> item) {
        synchronized(items) {
            items.addAll(item);
            items.notifyAll();

            startWorkers();
        }
    }

    /**
     * Removes an entry from the queue.
     * @param entry The entry to remove
     * @return True if the entry was found and removed
     */
    public boolean remove(QueueEntry entry) {
        synchronized(items) {
            return items.remove(entry);
        }
    }

    /**
     * Move an item to a new posiiton in the queue.
     * @param position The new position.
     * @param entry The entry to move.
     */
    public void move(int position, QueueEntry entry) {
        // Not atomic: between the remove and the insert a worker can see the queue without the
        // entry. If the entry was absent it is still inserted.
        remove(entry);
        insert(position, entry);
    }

    /**
     * Clears the queue, thus removing all entries that are still pending. Active workers
     * will however not be interrupted.
     */
    public void clear() {
        // Workers that find the list empty exit, so clearing also winds down idle workers.
        synchronized(items) {
            items.clear();
            items.notifyAll();
        }
    }

    /**
     * Stops the workers: each one exits once it has finished its current entry.
     */
    public void stop() {
        synchronized(items) {
            stopped = true;
            items.notifyAll();
        }
    }

    /**
     * Returns the number of active worker threads
     * @return The number of active threads
     */
    public int getActiveCount() {
        synchronized(items) {
            return activeCount;
        }
    }

    /**
     * Called with the items monitor held, so items.size() is read consistently with the add that
     * triggered it.
     */
    private void startWorkers() {
        stopped = false;
        // activeCount is guarded by the items monitor (a boxed Integer is a new object after each
        // change), so a worker decrementing at the same time waits.
        synchronized(items) {
            if (activeCount >= maxThreads) {
                // The maximum number of workers is already running.
                return;
            }
        }

        // Start no more workers than there are pending entries, up to maxThreads.
        int count = items.size() >= maxThreads ? maxThreads : items.size();
        // Example: maxThreads 3, 5 pending, 1 active gives count 3, but the loop stops after 2
        // more threads because activeCount reaches 3.
        synchronized(items) {
            int i = 0;
            while (i < count && activeCount < maxThreads) {
                Thread t = new Thread(new QueueWorker(this));
                t.setPriority(priority);
                t.start();
                ++activeCount;
                ++i;
            }
        }
    }
}
