/*
 * Callback for a drag, with movement reported as two float offsets and a separate release event.
 */
package sensor.gesture;

public interface GestureListener {
  void onRelease();

  void onMove(float dx, float dy);
}
