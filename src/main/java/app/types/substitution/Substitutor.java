package app.types.substitution;

/**
 * Replaces the types inside a descriptor or projection.
 */
public interface Substitutor {
}
