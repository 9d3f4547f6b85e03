package y3;

import static org.junit.Assert.*;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Writer;

import detector.AlignmentFinder;
import org.junit.Test;

/** The ZXing-based fragments: the PDF417 reader (y3) and the white-rectangle finder (detector). */
public class BarcodeFragmentsTest {
    @Test
    public void pdf417ImageIsDecoded() throws Exception {
        BitMatrix code = new PDF417Writer().encode("calendar 2026", BarcodeFormat.PDF_417, 400, 150);
        int w = code.getWidth(), h = code.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) pixels[y * w + x] = code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        assertEquals("calendar 2026", new b_2().decode(image).getText());
    }

    @Test
    public void whiteRectangleIsFoundAroundABlackBlock() throws Exception {
        BitMatrix m = new BitMatrix(60, 60);
        m.setRegion(20, 20, 20, 20);
        ResultPoint[] corners = new AlignmentFinder(m).detect();
        assertEquals(4, corners.length);
        for (ResultPoint p : corners) {
            assertTrue(p.getX() >= 19 && p.getX() <= 41 && p.getY() >= 19 && p.getY() <= 41);
        }
        try {
            new AlignmentFinder(new BitMatrix(60, 60)).detect();
            fail("an empty image has no rectangle");
        } catch (NotFoundException expected) {
        }
    }
}
