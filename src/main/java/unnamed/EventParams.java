/*
 * Holds named event parameters in a Hashtable: putValue stores or replaces a value by key, and
 * getValue returns it, or null if absent.
 */
package unnamed;

import java.util.Hashtable;

public final class EventParams extends Payload {
    private Hashtable values = new Hashtable();

    public EventParams() {
    }

    public EventParams(String key, Object value) {
        putValue(key, value);
    }

    public final void putValue(String key, Object value) {
        values.put(key, value);
    }

    public final Object getValue(String key) {
        return values.get(key);
    }
}
