package app.types.model;

/**
 * A type argument described by the model.
 */
public interface ProjectionModel {
}
