/*
 * Turns a view's touch stream into drag, fling and pinch-scale callbacks on a GestureListener.
 * onTouchEvent hands multi-pointer events to an Android ScaleGestureDetector and every event to
 * handleTouch. handleTouch keeps the active pointer, its last position, the dragging flag and a
 * VelocityTracker across events. A gesture must start with ACTION_DOWN, which creates the tracker
 * and resets dragging, while ACTION_UP or ACTION_CANCEL recycles it. Drags are reported as deltas
 * once movement passes the touch slop, and a drag that ends fast enough becomes a fling.
 */
package com.pelmebex.bidding;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class TouchGestureDetector {

    /**
     * Both thresholds come from ViewConfiguration and are scaled for the screen density, so they
     * are in pixels.
     */
    public final float minFlingVelocity;
    public final float touchSlop;
    public final ScaleGestureDetector scaleDetector;
    public GestureListener listener;

    /**
     * Pointer followed for drags, and its index in the latest event; the index is recomputed at
     * the end of each handleTouch and read by getActiveX and getActiveY.
     */
    public int activePointerId = MotionEvent.INVALID_POINTER_ID;
    public int activePointerIndex = 0;
    /**
     * Exists only between ACTION_DOWN and ACTION_UP or ACTION_CANCEL.
     */
    public VelocityTracker velocityTracker;
    /**
     * Position the next drag delta is measured from; it moves only while dragging, so the slop
     * test measures from the down point.
     */
    public float lastX;
    public float lastY;
    public boolean dragging;

    public TouchGestureDetector(Context ctx, GestureListener listener) {
        ViewConfiguration vc = ViewConfiguration.get(ctx);
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        touchSlop = vc.getScaledTouchSlop();
        this.listener = listener;

        ScaleGestureDetector.OnScaleGestureListener onScaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                final float scale = detector.getScaleFactor();
                // Bad factors are dropped and negative ones are not forwarded; e.g. a factor of
                // 1.1 with focus (200, 300) becomes onScale(1.1, 200, 300).
                if (Float.isNaN(scale) || Float.isInfinite(scale))
                    return false;

                if (scale >= 0) {
                    TouchGestureDetector.this.listener.onScale(scale, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }

            // Returning true lets the detector go on sending onScale for this gesture.
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        };
        scaleDetector = new ScaleGestureDetector(ctx, onScaleGestureListener);
    }

    /**
     * Returns true if the user is currently dragging.
     */
    public boolean isDragging() {
        return dragging;
    }

    /**
     * Returns true if the user is currently scaling.
     */
    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException from either detector ends processing of that event, which
        // still counts as handled.
        try {
            // Only multi-pointer events are passed on to the scale detector
            if (ev.getPointerCount() > 1) {
                scaleDetector.onTouchEvent(ev);
            }

            return handleTouch(ev);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    /**
     * Tracks dragging and flinging of the active pointer.
     */
    public final boolean handleTouch(MotionEvent ev) {
        // Masking drops the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
        // pointer.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);

                // A new tracker for each gesture, seeded with the down event.
                velocityTracker = VelocityTracker.obtain();
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }

                lastX = getActiveX(ev);
                lastY = getActiveY(ev);
                dragging = false;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                final float dx = x - lastX;
                final float dy = y - lastY;

                // The slop test runs only until dragging starts; e.g. with slop 8, a move of (6,
                // 6) from the down point gives about 8.49, so dragging starts and onDrag(6, 6)
                // fires on that same event.
                if (!dragging) {
                    // Use Pythagoras to see if drag length is larger than touch slop
                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (dragging) {
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;

                    // Only moves after dragging starts feed the velocity tracker.
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the gesture without a fling.
                activePointerId = MotionEvent.INVALID_POINTER_ID;

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

            case MotionEvent.ACTION_UP:
                activePointerId = MotionEvent.INVALID_POINTER_ID;

                // A fling needs both a drag and a live tracker; the final position comes from the
                // up event.
                if (dragging && velocityTracker != null) {
                    lastX = getActiveX(ev);
                    lastY = getActiveY(ev);

                    // Compute velocity within the last 1000ms
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);

                    final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

                    // If the velocity is greater than minVelocity, perform a fling
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                        // Velocities are passed negated; e.g. vX -1200 and vY 300 with a minimum
                        // of 50 give onFling(x, y, 1200, -300).
                        listener.onFling(lastX, lastY, -vX, -vY);
                    }
                }

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Index of the pointer that went up, taken from the action bits.
                final int pointerIndex = MotionUtils.getPointerIndex(ev.getAction());
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    // Restarting from the new pointer's position keeps the next move from
                    // reporting a jump between fingers.
                    lastX = ev.getX(newPointerIndex);
                    lastY = ev.getY(newPointerIndex);
                }
                break;
        }

        // Falls back to pointer id 0 when no pointer is active; findPointerIndex gives -1 if that
        // id is not in the event.
        activePointerIndex = ev.findPointerIndex(activePointerId != MotionEvent.INVALID_POINTER_ID
                ? activePointerId : 0);
        return true;
    }

    /**
     * Reads the active pointer; if the stored index does not fit this event and the read throws,
     * the event's first pointer is used instead.
     */
    public final float getActiveX(MotionEvent ev) {
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    public final float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }
}
