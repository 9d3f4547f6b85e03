package app.types.desc;

/**
 * Type helpers. Special types are placeholders (such as "no expected type") rather than real types.
 */
public final class TypeUtils {
    /** A placeholder type, named for what it stands for. */
    public static final class SpecialType implements Type {
        private final String name;

        public SpecialType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private TypeUtils() {
    }

    public static boolean isSpecialType(Type type) {
        return type instanceof SpecialType;
    }
}
