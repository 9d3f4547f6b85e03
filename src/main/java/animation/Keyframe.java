/*
 * Holds one animation segment: a start and end value, the frames where they apply, and either one
 * interpolator, separate x and y interpolators, or none, which isHold reports as a hold. Progress
 * bounds turn frames into 0..1 fractions of the composition's duration. They are computed on first
 * request and then cached. Keyframes built without a composition span the whole 0..1 range. Values
 * can also be read unboxed as int or float, cached the same way behind marker values.
 */
package animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.FloatRange;

import com.airbnb.lottie.LottieComposition;

public class Keyframe<T> {
    private final LottieComposition composition;
    public T endValue;
    public Float endFrame;
    public final Interpolator interpolator;
    public final Interpolator xInterpolator;
    public final Interpolator yInterpolator;
    public final T startValue;
    public final float startFrame;
    /**
     * Marker meaning the float cache is still empty; if the real value equals it, the getter just
     * repeats the cast on each call and still returns the same result.
     */
    private float startFloatCache = -3.9876458E6f;
    private float endFloatCache = -3.9876458E6f;
    private int startIntCache = 784923401;
    private int endIntCache = 784923401;
    /**
     * Float.MIN_VALUE is the smallest positive float and here means not yet computed; once filled,
     * later changes to the public endFrame are not reflected in the cached progress.
     */
    private float startProgress = Float.MIN_VALUE;
    private float endProgress = Float.MIN_VALUE;
    public PointF startPathPoint = null;
    public PointF endPathPoint = null;

    /**
     * True only when no interpolator of either kind was given, as with withValues or the
     * single-value constructor.
     */
    public boolean isHold() {
        return this.interpolator == null && this.xInterpolator == null && this.yInterpolator == null;
    }

    /**
     * The new keyframe has no composition, interpolators or frames, so its progress range is all
     * of 0..1 and it counts as a hold; this keyframe is unchanged.
     */
    public Keyframe<T> withValues(T startValue, T endValue) {
        return new Keyframe<>(startValue, endValue);
    }

    public Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator interpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator xInterpolator, Interpolator yInterpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = null;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    protected Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator interpolator, Interpolator xInterpolator, Interpolator yInterpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Static keyframe with equal start and end values and no composition, so containsProgress
     * holds for any progress in [0, 1).
     */
    public Keyframe(T value) {
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.valueOf(Float.MAX_VALUE);
    }

    private Keyframe(T startValue, T endValue) {
        this.composition = null;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.valueOf(Float.MAX_VALUE);
    }

    /**
     * Half-open range, so a progress equal to the end belongs to the next keyframe: with start 0.5
     * and end 0.75, 0.5 is inside and 0.75 is not.
     */
    public boolean containsProgress(@FloatRange(from = 0.0d, to = 1.0d) float progress) {
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    public float getEndProgress() {
        if (this.composition == null) {
            return 1.0f;
        }
        // The end is built on getStartProgress plus the frame span as a fraction; a null endFrame
        // makes the keyframe run to 1.0.
        if (this.endProgress == Float.MIN_VALUE) {
            Float frame = this.endFrame;
            if (frame == null) {
                this.endProgress = 1.0f;
            } else {
                // For example, startFrame 30, endFrame 45, start frame 0 and duration 60 frames give 0.5 + 15 / 60 =
                // 0.75.
                this.endProgress = getStartProgress() + ((frame.floatValue() - this.startFrame) / this.composition.getDurationFrames());
            }
        }
        return this.endProgress;
    }

    public int getEndIntValue() {
        if (this.endIntCache == 784923401) {
            // The cast throws ClassCastException unless the value is an Integer, and the float
            // getters likewise need a Float.
            this.endIntCache = ((Integer) this.endValue).intValue();
        }
        return this.endIntCache;
    }

    public float getEndFloatValue() {
        if (this.endFloatCache == -3.9876458E6f) {
            this.endFloatCache = ((Float) this.endValue).floatValue();
        }
        return this.endFloatCache;
    }

    public float getStartProgress() {
        if (this.composition == null) {
            return 0.0f;
        }
        // Frames count from the composition's start frame, so a composition starting at frame 10
        // maps startFrame 10 to 0.
        if (this.startProgress == Float.MIN_VALUE) {
            // For example, startFrame 30, start frame 0 and duration 60 frames give 0.5.
            this.startProgress = (this.startFrame - this.composition.getStartFrame()) / this.composition.getDurationFrames();
        }
        return this.startProgress;
    }

    public int getStartIntValue() {
        if (this.startIntCache == 784923401) {
            this.startIntCache = ((Integer) this.startValue).intValue();
        }
        return this.startIntCache;
    }

    public float getStartFloatValue() {
        if (this.startFloatCache == -3.9876458E6f) {
            this.startFloatCache = ((Float) this.startValue).floatValue();
        }
        return this.startFloatCache;
    }

    public String toString() {
        StringBuilder prefix = new StringBuilder().append("Keyframe{").append("startValue=");
        T start = this.startValue;
        StringBuilder withStart = prefix.append(start).append(", endValue=");
        T end = this.endValue;
        return withStart.append(end).append(", startFrame=").append(this.startFrame).append(", endFrame=").append(this.endFrame).append(", interpolator=").append(this.interpolator).append('}').toString();
    }
}
