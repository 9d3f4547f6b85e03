/*
 * Immutable integer point with value equality. Its hash is x XOR y, so (1,2) and (2,1) both hash
 * to 3 while still comparing unequal. toString prints it as "x(y)".
 */
package scan;

public class GridPoint {

	private final int x;
	private final int y;

	public GridPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final int getY() {
		return y;
	}

	public final int getX() {
		return x;
	}

	@Override
	public final boolean equals(Object o) {
		if (!(o instanceof GridPoint)) return false;
		GridPoint other = (GridPoint) o;
		return x == other.x && y == other.y;
	}

	@Override
	public final int hashCode() {
		return x ^ y;
	}

	@Override
	public final String toString() {
		return x + "(" + y + ")";
	}
}
