/*
 * Holds a decoded value with its bar counts and two ResultPoints at the left and right x positions
 * on the scanned row. equals and hashCode use only the value, so results from different positions
 * or counts compare equal. The counts array is stored by reference, not copied.
 */
package scan;

import com.google.zxing.ResultPoint;

public final class ScanResult {

	private final int value;
	private final int[] counts;
	private final ResultPoint[] points;

	public ScanResult(int value, int[] counts, int left, int right, int row) {
		this.value = value;
		this.counts = counts;
		this.points = new ResultPoint[] { new ResultPoint(left, row), new ResultPoint(right, row) };
	}

	public ResultPoint[] getPoints() {
		return points;
	}

	public int[] getCounts() {
		return counts;
	}

	public int getValue() {
		return value;
	}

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
