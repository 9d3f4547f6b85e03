package comparators;

import java.io.File;
import java.util.Comparator;

/** Largest first. */
public class SizeComparator implements Comparator<File> {
    public static final SizeComparator INSTANCE = new SizeComparator();

    @Override
    public int compare(File a, File b) {
        return Long.compare(b.length(), a.length());
    }
}
