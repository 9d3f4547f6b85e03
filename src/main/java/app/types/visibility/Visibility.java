package app.types.visibility;

/**
 * Where a declaration can be seen.
 */
public interface Visibility {
}
