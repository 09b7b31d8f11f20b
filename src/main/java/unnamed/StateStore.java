/*
 * Keeps EventParams in one static Hashtable shared program-wide, keyed by string.
 */
package unnamed;

import java.util.Hashtable;

/**
 * Static store for transient state data, keyed by name.
 */
public final class StateStore
{
    private static Hashtable entries = new Hashtable();
    public  static EventParams get(String key)
    {
        return (EventParams)StateStore.entries.get(key);
    }
    public static void remove(String key)
    {
        StateStore.entries.remove(key);
    }
    public static boolean contains(String key)
    {
        // A Hashtable cannot hold null values, so a non-null get means the key is present.
        return StateStore.entries.get(key) != null;
    }
}
