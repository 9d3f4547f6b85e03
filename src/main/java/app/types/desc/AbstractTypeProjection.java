/*
 * Gives type projections value-based equality, hashing and printing built from getType,
 * getVariance and isStarProjection, which subclasses supply.
 */
package app.types.desc;

public abstract class AbstractTypeProjection implements TypeProjection {
    @Override
    public abstract Type getType();

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TypeProjection)) return false;

        TypeProjection that = (TypeProjection) obj;

        if (this.isStarProjection() != that.isStarProjection()) return false;
        if (this.getVariance() != that.getVariance()) return false;

        if (!this.getType().equals(that.getType())) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = getVariance().hashCode();
        // Objects that are equal share variance, star flag and type, so they hash alike. For
        // example, a non-special star projection with variance hash v gives 31 * v + 17, and any
        // type accepted by TypeUtils.isSpecialType gives 31 * v + 19 whatever its own hash.
        if (TypeUtils.isSpecialType(getType())) {
            result = 31 * result + 19;
        } else {
            result = 31 * result + (isStarProjection() ? 17 : getType().hashCode());
        }
        return result;
    }

    @Override
    public String toString() {
        if (isStarProjection()) return "*";
        // A star projection prints only *, and an INVARIANT one prints just its type. Any other
        // variance is printed before the type, separated by a space.
        if (getVariance() == AdActivity.INVARIANT) return getType().toString();
        return getVariance() + " " + getType();
    }
}
