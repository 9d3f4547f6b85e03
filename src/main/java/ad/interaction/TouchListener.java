/*
 * Records each gesture move into the device info: finalX into latitude, finalY into longitude, and
 * the time of the move into coordTime. Releases are ignored.
 */
package ad.interaction;

import app.device.DeviceInfo2;
import sensor.gesture.GestureListener;

public final class TouchListener implements GestureListener {
	public final DeviceInfo2 target;

	public TouchListener(DeviceInfo2 target) {
		this.target = target;
	}

	@Override
	public final void onMove(float finalX, float finalY) {
		this.target.latitude = finalX;
		this.target.longitude = finalY;
		this.target.coordTime = System.currentTimeMillis();
	}

	@Override
	public final void onRelease() {
	}
}
