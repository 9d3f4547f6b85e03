/*
 * Reads PDF417 barcodes through the ZXing Reader interface. decode asks c for a single-symbol
 * detection and returns the first Result. c decodes each detected point set with
 * PDF417ScanningDecoder, bounded by the codeword widths from f and d, and adds the
 * error-correction level and any extra metadata. The class holds no state between calls.
 */
package y3;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;
import com.google.zxing.pdf417.detector.Detector;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode PDF417 codes in an image.
 */
public final class b_2 implements Reader {

  /**
   * Zero-length array handed to toArray so it allocates a Result[] of the right size; one shared
   * copy works because an empty array cannot change.
   */
  private static final Result[] a = new Result[0];

  /**
   * The decoder takes points 4 to 7 as the image corners, then f as the minimum and d as the
   * maximum codeword width. A detection or decoding exception ends the whole call instead of
   * skipping one symbol.
   */
  private static Result[] c(BinaryBitmap image, Map<DecodeHintType,?> hints, boolean multiple)
      throws NotFoundException, FormatException, ChecksumException {
    //结果集
    List<Result> results = new ArrayList<>();
    //检测图像中的 PDF417 码
    PDF417DetectorResult detectorResult = Detector.detect(image, hints, multiple);
    //可能检测出多个
    for (ResultPoint[] points : detectorResult.getPoints()) {
      //根据坐标点解码
      DecoderResult decoderResult = PDF417ScanningDecoder.decode(detectorResult.getBits(),
                                                                points[4],
                                                                points[5],
                                                                points[6],
                                                                points[7],
                                                                f(points),
                                                                d(points));
      Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points,
                                 BarcodeFormat.PDF_417);
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getECLevel());

      // A null from getOther means no extra metadata; else it is ZXing's PDF417ResultMetadata.
      Object metadata = decoderResult.getOther();
      if (metadata != null) {
        result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, metadata);
      }
      results.add(result);
    }
    return results.toArray(a);
  }

  // 各列宽度中的最大值
  private static int d(ResultPoint[] p) {
    // Codeword 17 modules, stop pattern 18, so stop widths are scaled by 17/18 before comparing.
    // Integer math multiplies first. Example: widths 34, 36, 30 and 18 give 36*17/18 = 34 and
    // 18*17/18 = 17, so the result is 34.
    return Math.max(
        Math.max(e(p[0], p[4]), e(p[6], p[2]) * 17 / 18),
        Math.max(e(p[1], p[5]), e(p[7], p[3]) * 17 / 18));
  }

  private static int e(ResultPoint a, ResultPoint b) {
    // A missing point gives 0, so it can never be the maximum.
    if (a == null || b == null) return 0;
    return (int) Math.abs(a.getX() - b.getX());
  }

  // 各列宽度中的最小值
  private static int f(ResultPoint[] p) {
    return Math.min(
        Math.min(g(p[0], p[4]), g(p[6], p[2]) * 17 / 18),
        Math.min(g(p[1], p[5]), g(p[7], p[3]) * 17 / 18));
  }

  /**
   * A missing point gives Integer.MAX_VALUE, so in an unscaled comparison it never becomes the
   * minimum.
   */
  private static int g(ResultPoint a, ResultPoint b) {
    if (a == null || b == null) return Integer.MAX_VALUE;
    return (int) Math.abs(a.getX() - b.getX());
  }

  /**
   * Locates and decodes a PDF417 code in an image, without hints.
   */
  @Override
  public Result decode(BinaryBitmap image) throws NotFoundException, FormatException, ChecksumException {
    return decode(image, null);
  }

  /**
   * Returns the first decoded PDF417 code.
   *
   * @throws NotFoundException if no PDF417 code is decoded
   */
  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
      throws NotFoundException, FormatException, ChecksumException {
    // false requests detection of a single symbol.
    Result[] result = c(image, hints, false);
    // An empty array and a null first element both end in NotFoundException.
    if (result.length != 0) {
      Result first = result[0];
      if (first != null) return first;
    }
    throw NotFoundException.getNotFoundInstance();
  }

  /**
   * Nothing is cached between decodes, so there is nothing to clear.
   */
  @Override
  public void reset() {
    // do nothing
  }

}
