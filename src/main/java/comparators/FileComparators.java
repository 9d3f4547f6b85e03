package comparators;

import java.io.File;
import java.util.Comparator;

/** Folders first, then by name, ignoring case. */
public class FileComparators {
    public static final Comparator<File> DEFAULT = (a, b) -> {
        if (a.isDirectory() != b.isDirectory()) return a.isDirectory() ? -1 : 1;
        return a.getName().compareToIgnoreCase(b.getName());
    };
}
