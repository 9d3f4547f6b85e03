package app.norrivo;

import static org.junit.Assert.*;

import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.BitArray;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

import scan.GridPoint;
import scan.RatioScanner;

/** RSS-expanded pieces: a row's pairs packed into bits, and the finder-pattern match they rest on. */
public class PatternEncoderTest {
    static class Scanner extends RatioScanner {
        static int match(int[] counts, int[][] patterns) throws NotFoundException {
            return findMatchingPattern(counts, patterns);
        }

        @Override
        public Result decodeRow(int row, BitArray bits, Map hints) throws NotFoundException {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    @Test
    public void pairsArePackedTwelveBitsEach() {
        Segment first = new Segment(null, new GridPoint(5, 0), null);
        Segment last = new Segment(new GridPoint(4095, 1), null, null);
        BitArray bits = PatternEncoder.encode(Arrays.asList(first, last));
        assertEquals(24, bits.getSize());
        for (int i = 0; i < 24; i++) {
            boolean expected = i < 12 ? (5 >> (11 - i) & 1) == 1 : true;
            assertEquals("bit " + i, expected, bits.get(i));
        }
    }

    @Test
    public void finderPatternIsMatchedOrRefused() throws Exception {
        int[][] patterns = {{3, 8, 2, 1}, {3, 5, 5, 1}, {3, 3, 7, 1}};
        assertEquals(1, Scanner.match(new int[]{6, 10, 10, 2}, patterns));
        try {
            Scanner.match(new int[]{1, 1, 1, 12}, patterns);
            fail("no pattern fits");
        } catch (NotFoundException expected) {
        }
    }
}
