package app.filescan;

/** The sort order of a FileQueryHelper query. */
public class FileSortHelper {
    public enum SortType {
        name, size, date, type
    }

    private SortType sortType = SortType.name;

    public SortType getSortMethod() {
        return sortType;
    }
}
