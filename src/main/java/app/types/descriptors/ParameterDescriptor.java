package app.types.descriptors;

/**
 * A function's parameter.
 */
public interface ParameterDescriptor {
}
