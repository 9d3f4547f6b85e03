/*
 * Turns accelerometer readings into a shake trigger. When the reading passes the threshold and the
 * host is ready, it vibrates for 500 ms and calls onRelease. If orientationFlag is set, it also
 * marks the host started, calls onReady, unregisters the host's sensor listener, stops orientation
 * listening, and cancels the vibration after 500 ms.
 */
package ad.interaction;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

public final class ShakeSensorListener implements SensorEventListener {

    public final AdPlaybackController host;
    public ShakeSensorListener(AdPlaybackController host) {
        this.host = host;
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Type 1 is Sensor.TYPE_ACCELEROMETER; readings from other sensors are ignored.
        if (event.sensor.getType() == 1) {
            boolean lock = false;
            float[] values = event.values;
            int checked = 0;

            // 首个轴未超过阈值时不触发
            for (int i = 0, len = values.length; i < len && !(Math.abs(values[i]) > host.tickSeconds) && ++checked < 3; i++) {
                lock = true;
            }

            if (lock) return;

            // 不能摇动的情况~~
            if (!host.ready) {
                Logger.log("no do shake");
                return;
            }

            // 进入震动状态~
            host.vibrator.vibrate(500L);
            host.onRelease();

            if (host.orientationFlag) {
                host.started = true;
                host.onReady();

                // 取消传感器监听~
                host.sensorManager.unregisterListener(host.sensorListener);

                new Handler().postDelayed(this::run, 500L);
                host.stopOrientationListener();
            }
        }
    }

    private void run() {
        host.vibrator.cancel();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
