/*
 * Holds an ordered copy of segments plus a count and a flag; equals and hashCode use only the
 * items and the flag, so rows that differ only in count act as equal keys.
 */
package app.norrivo;

import java.util.ArrayList;
import java.util.List;

// A list of segments with a count and a flag; equality ignores the count.
final class Row {
    private final List<Segment> items;
    private final int count;
    private final boolean flag;

    Row(List<Segment> list, int count, boolean flag) {
        // Copies the list, so later changes to the caller's list do not affect this row; getItems
        // still exposes the copy itself.
        items = new ArrayList<>(list);
        this.count = count;
        this.flag = flag;
    }

    List<Segment> getItems() {
        return items;
    }

    int getCount() {
        return count;
    }

    boolean hasSameItems(List<Segment> other) {
        // Order matters: List.equals compares element by element.
        return items.equals(other);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Row)) return false;
        Row other = (Row) o;
        return items.equals(other.items) && flag == other.flag;
    }

    @Override
    public int hashCode() {
        return items.hashCode() ^ Boolean.valueOf(flag).hashCode();
    }

    @Override
    public String toString() {
        return "{ " + items + " }";
    }
}
