/*
 * Checks that TaskQueue workers hand every added entry's item to its callback, and that a waiting
 * entry can be taken out through an equal entry.
 */
package com.eltarix.widgets.uucloud.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TaskQueueTest {

    @Test
    public void workersHandEachItemToItsCallbackOnce() throws Exception {
        TaskQueue queue = new TaskQueue();
        // Two workers share five entries.
        queue.setMaxThreads(2);
        final List<Object> seen = Collections.synchronizedList(new ArrayList<Object>());
        // The latch reaches zero only after five callbacks.
        final CountDownLatch done = new CountDownLatch(5);
        Callback callback = new Callback() {
            public void onResult(Object result) {
                seen.add(result);
                done.countDown();
            }
        };
        for (int i = 0; i < 5; i++) {
            queue.add(new QueueEntry("item" + i, callback));
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(5, seen.size());
        for (int i = 0; i < 5; i++) {
            // With five results and every item present, each item was delivered exactly once.
            assertTrue(seen.contains("item" + i));
        }
    }

    @Test
    public void aWaitingEntryIsTakenOutOfTheQueueByItsItem() {
        TaskQueue queue = new TaskQueue();
        // No worker takes it, so the entry waits.
        queue.setMaxThreads(0);
        queue.add(new QueueEntry("item", null));
        // A new entry with the same item removes the waiting one, so entries match by item.
        assertTrue(queue.remove(new QueueEntry("item", null)));
        // The second removal finds nothing left and returns false.
        assertFalse(queue.remove(new QueueEntry("item", null)));
    }
}
