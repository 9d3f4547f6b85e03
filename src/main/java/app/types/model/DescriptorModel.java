package app.types.model;

/**
 * A declaration described by the model.
 */
public interface DescriptorModel {
}
