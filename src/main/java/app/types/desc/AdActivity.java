package app.types.desc;

/**
 * The variance of a type projection, printed as its keyword.
 */
public enum AdActivity {
    INVARIANT(""), IN_VARIANCE("in"), OUT_VARIANCE("out");

    private final String label;

    AdActivity(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
