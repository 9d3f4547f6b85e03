package app.types.desc;

import static org.junit.Assert.*;

import app.types.substitution.Substitutor;
import org.junit.Test;

public class TypeProjectionTest {
    static class Projection extends AbstractTypeProjection {
        final Type type;
        final AdActivity variance;
        final boolean star;

        Projection(Type type, AdActivity variance, boolean star) {
            this.type = type;
            this.variance = variance;
            this.star = star;
        }

        public Type getType() { return type; }
        public boolean isStarProjection() { return star; }
        public AdActivity getVariance() { return variance; }
        public TypeProjection substitute(Substitutor s) { return this; }
    }

    @Test
    public void equalityHashAndText() {
        Type string = new Type() {
            public String toString() { return "String"; }
        };
        Projection out = new Projection(string, AdActivity.OUT_VARIANCE, false);
        assertEquals("out String", out.toString());
        assertEquals("String", new Projection(string, AdActivity.INVARIANT, false).toString());
        assertEquals("*", new Projection(string, AdActivity.OUT_VARIANCE, true).toString());
        assertEquals(out, new Projection(string, AdActivity.OUT_VARIANCE, false));
        assertNotEquals(out, new Projection(string, AdActivity.IN_VARIANCE, false));
        Type special = new TypeUtils.SpecialType("NO_EXPECTED_TYPE");
        assertEquals(31 * AdActivity.INVARIANT.hashCode() + 19, new Projection(special, AdActivity.INVARIANT, false).hashCode());
    }
}
