/*
 * Immutable value type pairing two grid points with an optional scan result; equality and hashing
 * accept null in any field.
 */
package app.norrivo;

import java.util.Objects;

import scan.GridPoint;
import scan.ScanResult;

// A pair of values with optional info; the second value may be null.
final class Segment {
    private final GridPoint first, second;
    private final ScanResult info;

    Segment(GridPoint first, GridPoint second, ScanResult info) {
        this.first = first;
        this.second = second;
        this.info = info;
    }

    ScanResult getInfo() {
        return info;
    }

    GridPoint getFirst() {
        return first;
    }

    GridPoint getSecond() {
        return second;
    }

    boolean isSingle() {
        return second == null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Segment)) return false;
        Segment other = (Segment) o;
        // Objects.equals lets second and info be null; two single segments with equal first and
        // info are equal.
        return Objects.equals(first, other.first)
                && Objects.equals(second, other.second)
                && Objects.equals(info, other.info);
    }

    @Override
    public int hashCode() {
        // XOR is symmetric, so swapping first and second gives the same hash even though the
        // segments are not equal.
        return Objects.hashCode(first)
                ^ Objects.hashCode(second)
                ^ Objects.hashCode(info);
    }

    @Override
    public String toString() {
        // Prints the info's value rather than the info itself, and "null" when there is none.
        return "[ " + first + " , " + second + " : "
                + (info == null ? "null" : info.getValue())
                + " ]";
    }
}
