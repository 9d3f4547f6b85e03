/*
 * Describes a type used with a variance or as a star projection, which can be substituted.
 */
package app.types.desc;

import app.types.model.ProjectionModel;
import app.types.substitution.Substitutor;

public interface TypeProjection extends ProjectionModel {
    Type getType();

    boolean isStarProjection();

    AdActivity getVariance();

    TypeProjection substitute(Substitutor substitutor);
}
