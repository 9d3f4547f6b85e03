/*
 * Locates the four corners of a black region in a BitMatrix. The constructor fixes a starting box
 * around a point and rejects one that leaves the image. detect grows that box side by side (right,
 * bottom, left, top) until a full pass finds no black pixel on any side. It then searches inward
 * from each box corner for the nearest black pixel with findBlackPointOnSegment, and expandCorners
 * shifts the four results by one pixel. Failure, whether the box hits the image edge or a corner
 * has no black pixel, is reported as NotFoundException.
 */
package detector;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.MathUtils;

public final class AlignmentFinder {
    private final int height;
    private final BitMatrix image;
    private final int maxX;
    private final int maxY;
    private final int minX;
    private final int minY;
    private final int width;

    /**
     * Starts from a 10-pixel box around the image centre; it throws if that box does not fit
     * inside the image.
     */
    public AlignmentFinder(BitMatrix image) throws NotFoundException {
        this(image, 10, image.getWidth() / 2, image.getHeight() / 2);
    }

    /**
     * Returns points in the order top-left, bottom-left, top-right, bottom-right, each moved by
     * one pixel; the direction of each move depends on whether bottomRight lies in the left half
     * of the image.
     */
    private ResultPoint[] expandCorners(ResultPoint bottomRight, ResultPoint bottomLeft, ResultPoint topRight, ResultPoint topLeft) {
        float brX = bottomRight.getX();
        float brY = bottomRight.getY();
        float blX = bottomLeft.getX();
        float blY = bottomLeft.getY();
        float trX = topRight.getX();
        float trY = topRight.getY();
        float tlX = topLeft.getX();
        float tlY = topLeft.getY();
        if (brX < this.width / 2.0f) {
            return new ResultPoint[]{new ResultPoint(tlX - 1.0f, tlY + 1.0f), new ResultPoint(blX + 1.0f, blY + 1.0f), new ResultPoint(trX - 1.0f, trY - 1.0f), new ResultPoint(brX + 1.0f, brY - 1.0f)};
        }
        return new ResultPoint[]{new ResultPoint(tlX + 1.0f, tlY + 1.0f), new ResultPoint(blX + 1.0f, blY - 1.0f), new ResultPoint(trX - 1.0f, trY + 1.0f), new ResultPoint(brX - 1.0f, brY - 1.0f)};
    }

    /**
     * Scans the inclusive range start..end along one row (horizontal, fixed is y) or one column
     * (fixed is x), stopping at the first black pixel.
     */
    private boolean hasBlackInRange(int start, int end, int fixed, boolean horizontal) {
        if (horizontal) {
            while (start <= end) {
                if (this.image.get(start, fixed)) {
                    return true;
                }
                start++;
            }
        } else {
            while (start <= end) {
                if (this.image.get(fixed, start)) {
                    return true;
                }
                start++;
            }
        }
        return false;
    }

    /**
     * Walks from a toward b in roughly one-pixel steps, testing i from 0 to steps-1, so b itself
     * is never tested. For (10, 19) to (11, 20) the distance rounds to 1 and only (10, 19) is
     * tested; a distance rounding to zero tests nothing and returns null.
     */
    private ResultPoint findBlackPointOnSegment(float aX, float aY, float bX, float bY) {
        int steps = MathUtils.round(MathUtils.distance(aX, aY, bX, bY));
        float stepCount = steps;
        float stepX = (bX - aX) / stepCount;
        float stepY = (bY - aY) / stepCount;
        for (int i = 0; i < steps; i++) {
            float step = i;
            int x = MathUtils.round((step * stepX) + aX);
            int y = MathUtils.round((step * stepY) + aY);
            if (this.image.get(x, y)) {
                return new ResultPoint(x, y);
            }
        }
        return null;
    }

    // Grows the box from its start size until every border is white, then looks for the four corner points.
    public ResultPoint[] detect() throws NotFoundException {
        int left = this.minX;
        int right = this.maxX;
        int up = this.minY;
        int down = this.maxY;
        boolean sizeExceeded = false;
        boolean foundOnRight = false;
        boolean foundOnBottom = false;
        boolean foundOnLeft = false;
        boolean foundOnTop = false;
        boolean foundOnBorder = true;
        while (foundOnBorder) {
            foundOnBorder = false;
            boolean rightNotWhite = true;
            // Until this side first meets black, a white column still moves it outward; after
            // that, the first white column stops it. The outer loop repeats all four sides while
            // any side moved over black, because growing one side can expose black on another.
            while ((rightNotWhite || !foundOnRight) && right < this.width) {
                rightNotWhite = hasBlackInRange(up, down, right, false);
                if (rightNotWhite) {
                    right++;
                    foundOnRight = true;
                    foundOnBorder = true;
                } else if (!foundOnRight) {
                    right++;
                }
            }
            // Reaching the image edge on any side means the region is not closed off by white, and
            // detect fails.
            if (right >= this.width) {
                sizeExceeded = true;
                break;
            }
            boolean bottomNotWhite = true;
            while ((bottomNotWhite || !foundOnBottom) && down < this.height) {
                bottomNotWhite = hasBlackInRange(left, right, down, true);
                if (bottomNotWhite) {
                    down++;
                    foundOnBottom = true;
                    foundOnBorder = true;
                } else if (!foundOnBottom) {
                    down++;
                }
            }
            if (down >= this.height) {
                sizeExceeded = true;
                break;
            }
            boolean leftNotWhite = true;
            while ((leftNotWhite || !foundOnLeft) && left >= 0) {
                leftNotWhite = hasBlackInRange(up, down, left, false);
                if (leftNotWhite) {
                    left--;
                    foundOnLeft = true;
                    foundOnBorder = true;
                } else if (!foundOnLeft) {
                    left--;
                }
            }
            if (left < 0) {
                sizeExceeded = true;
                break;
            }
            boolean topNotWhite = true;
            while ((topNotWhite || !foundOnTop) && up >= 0) {
                topNotWhite = hasBlackInRange(left, right, up, true);
                if (topNotWhite) {
                    up--;
                    foundOnBorder = true;
                    foundOnTop = true;
                } else if (!foundOnTop) {
                    up--;
                }
            }
            if (up < 0) {
                sizeExceeded = true;
                break;
            }
        }
        if (sizeExceeded) {
            throw NotFoundException.getNotFoundInstance();
        }
        // Each corner search tries diagonal segments cutting off that corner of the box, one pixel
        // longer each time, until a segment holds a black pixel or the box width is reached.
        int maxSize = right - left;
        ResultPoint bottomLeft = null;
        for (int i = 1; bottomLeft == null && i < maxSize; i++) {
            bottomLeft = findBlackPointOnSegment(left, down - i, left + i, down);
        }
        if (bottomLeft == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        ResultPoint topLeft = null;
        for (int i = 1; topLeft == null && i < maxSize; i++) {
            topLeft = findBlackPointOnSegment(left, up + i, left + i, up);
        }
        if (topLeft == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        ResultPoint topRight = null;
        for (int i = 1; topRight == null && i < maxSize; i++) {
            topRight = findBlackPointOnSegment(right, up + i, right - i, up);
        }
        if (topRight == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        ResultPoint bottomRight = null;
        for (int i = 1; bottomRight == null && i < maxSize; i++) {
            bottomRight = findBlackPointOnSegment(right, down - i, right - i, down);
        }
        if (bottomRight == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        return expandCorners(bottomRight, bottomLeft, topRight, topLeft);
    }

    /**
     * Example: initSize 10, x 50 and y 40 give halfSize 5 and a box spanning x 45..55 and y
     * 35..45; any edge outside the image throws.
     */
    public AlignmentFinder(BitMatrix image, int initSize, int x, int y) throws NotFoundException {
        this.image = image;
        this.height = image.getHeight();
        this.width = image.getWidth();
        int halfSize = initSize / 2;
        this.minX = x - halfSize;
        this.maxX = x + halfSize;
        this.minY = y - halfSize;
        this.maxY = y + halfSize;
        if (this.minY < 0 || this.minX < 0 || this.maxY >= this.height || this.maxX >= this.width) {
            throw NotFoundException.getNotFoundInstance();
        }
    }
}
