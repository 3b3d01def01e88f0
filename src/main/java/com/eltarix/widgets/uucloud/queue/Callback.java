/*
 * Single-method callback that TaskQueue workers invoke with each dequeued entry's item.
 */
package com.eltarix.widgets.uucloud.queue;

public interface Callback {
    void onResult(Object result);
}
