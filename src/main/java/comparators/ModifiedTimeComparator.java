package comparators;

import java.io.File;
import java.util.Comparator;

/** Newest first. */
public class ModifiedTimeComparator implements Comparator<File> {
    public static final ModifiedTimeComparator INSTANCE = new ModifiedTimeComparator();

    @Override
    public int compare(File a, File b) {
        return Long.compare(b.lastModified(), a.lastModified());
    }
}
