/*
 * Keeps strings in case-insensitive ascending order by inserting each one at its place in a
 * Vector, and copies them out with toArray. Nulls are skipped, and equal strings keep their
 * insertion order.
 */
package unnamed;

import java.util.Vector;

public final class SortedStringList {
    private Vector items = new Vector();

    public SortedStringList() {
    }

    public SortedStringList(String[] list) {
        addAll(list);
    }

    private void addAll(String[] list) {
        for (int i = 0; i < list.length; i++) {
            insertSorted(list[i]);
        }
    }

    private void insertSorted(String s) {
        if (s == null)
            return;
        for (int i = 0; i < items.size(); i++) {
            String item = (String) items.elementAt(i);
            // s goes before the first item greater than it, so ties land after existing equal
            // items; e.g. adding "b" to A, c gives A, b, c. Each insert scans linearly, so
            // building from n strings takes quadratic time.
            if (item.toLowerCase().compareTo(s.toLowerCase()) > 0) {
                items.insertElementAt(s, i);
                return;
            }
        }
        items.addElement(s);
    }

    public final String[] toArray() {
        // A new array on each call, so changes to it do not affect the list.
        String[] array = new String[items.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = (String) items.elementAt(i);
        }
        return array;
    }
}
