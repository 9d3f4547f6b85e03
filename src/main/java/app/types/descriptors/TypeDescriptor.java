package app.types.descriptors;

/**
 * A function's return type.
 */
public interface TypeDescriptor {
}
