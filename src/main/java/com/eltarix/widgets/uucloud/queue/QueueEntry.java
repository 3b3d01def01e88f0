package com.eltarix.widgets.uucloud.queue;

/**
 * Entrada que encapsula los datos que la cola gestiona.
 * Desde la cola, un objeto de esta clase encola los datos y es recibido para ser
 * procesado.
 */
public class QueueEntry {

    /** El objeto pasado a la cola. */
    Object item;

    /** Al recibir el elemento se ejecuta este Callback.  */
    Callback callback;

    /** Crea una nueva entrada. */
    public QueueEntry(Object item, Callback callback) {
        this.item = item;
        this.callback = callback;
    }

    /**
     * Compares the given object, or the item of a given entry, with this entry's item, so
     * remove(entry) on the queue matches through the stored entries' equals.
     */
    public boolean equals(Object obj) {
        if (obj instanceof QueueEntry) {
            return this.item.equals(((QueueEntry) obj).item);
        }
        return this.item.equals(obj);
    }
}
