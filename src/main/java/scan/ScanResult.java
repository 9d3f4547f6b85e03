package scan;

import g3.p_2;

public final class ScanResult {

	private final int value;
	private final int[] counts;
	private final p_2[] points;

	public ScanResult(int value, int[] counts, int left, int right, int row) {
		this.value = value;
		// The counts array is stored as given, not copied.
		this.counts = counts;
		this.points = new p_2[] { new p_2(left, row), new p_2(right, row) };
	}

	public p_2[] getPoints() {
		return points;
	}

	public int[] getCounts() {
		return counts;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Equality and hash use only value, so results with different points or counts compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ScanResult)) return false;
		ScanResult other = (ScanResult) o;
		return value == other.value;
	}

	@Override
	public int hashCode() {
		return value;
	}
}
