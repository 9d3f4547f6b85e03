/*
 * Abstract ZXing one-dimensional reader base that gives subclasses fixed-size per-instance working
 * arrays and static helpers for bar-width checks. The getters return these same arrays, so their
 * contents are shared across calls on one instance.
 */
package scan;

import com.google.zxing.NotFoundException;
import com.google.zxing.oned.OneDReader;

public abstract class RatioScanner extends OneDReader {

	private final int[] counts = new int[4];
	private final int[] bars = new int[8];
	private final float[] mags = new float[4];
	private final float[] weights = new float[4];
	/**
	 * Both halfBins and scratch have length 4, half the length of bars.
	 */
	private final int[] halfBins = new int[bars.length / 2];
	private final int[] scratch = new int[bars.length / 2];

	protected RatioScanner() {}

	/**
	 * Decrements the count whose magnitude is smallest, with ties going to the lowest index. Only
	 * the first matchedFilters.length magnitudes are compared.
	 */
	protected static void decrementMin(int[] matchedFilters, float[] mags) {
        int imin = 0;
        float min = mags[0];
		for (int i = 1; i < matchedFilters.length; i++) {
			float val = mags[i];
			if (val < min) {
				min = val;
				imin = i;
			}
		}
		matchedFilters[imin]--;
	}

	/**
	 * Increments the count whose magnitude is largest, with ties going to the lowest index.
	 */
	protected static void incrementMax(int[] matchedFilters, float[] mags) {
        int imax = 0;
        float max = mags[0];
        for (int i = 1; i < matchedFilters.length; i++) {
            float val = mags[i];
			if (val > max) {
				max = val;
                imax = i;
			}
        }
        matchedFilters[imax]++;
	}

	/**
	 * The first two bars must make up roughly 0.79 to 0.89 of the first four, and the widest bar
	 * must be under ten times the narrowest. Example: bars 5,5,1,1 give 10/12 ≈ 0.83 and 5 < 10,
	 * which passes.
	 */
	protected static boolean isRatioValid(int[] bars) {
		int firstTwoSum = bars[0] + bars[1];
		float ratio = (float)firstTwoSum / (firstTwoSum + bars[2] + bars[3]);
		// written as a negated range check so that a NaN ratio is rejected
		if (!(ratio >= 0.7916667F && ratio <= 0.89285713F)) {
			return false;
		}
		int min = Integer.MAX_VALUE;
		int max = Integer.MIN_VALUE;
		for (int b : bars) {
			if (b > max) {
				max = b;
			}
			if (b < min) {
				min = b;
			}
		}
		return max < 10 * min;
	}

	/**
	 * Returns the first pattern index whose pattern variance is below 0.2, otherwise throws NotFoundException.
	 */
	protected static int findMatchingPattern(int[] stat, int[][] patterns) throws NotFoundException {
		for (int idx = 0; idx < patterns.length; idx++) {
			// 0.45 is the per-bar variance limit passed to ZXing's patternMatchVariance.
			float mag = patternMatchVariance(stat, patterns[idx], 0.45F);
			if (mag < 0.2F) {
				return idx;
			}
		}
		throw NotFoundException.getNotFoundInstance();
	}

	protected final int[] getBars() {
		return bars;
	}

	protected final int[] getCounts() {
		return counts;
	}

	protected final int[] getScratch() {
		return scratch;
	}

	protected final float[] getWeights() {
		return weights;
	}

	protected final int[] getHalfBins() {
		return halfBins;
	}

	protected final float[] getMags() {
		return mags;
	}
}
