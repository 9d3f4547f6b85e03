package app.types.desc;

/**
 * A type that projections and descriptors refer to.
 */
public interface Type {
}
