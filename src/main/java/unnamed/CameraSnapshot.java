/*
 * Takes still pictures through the screen's player: initialize fetches its CameraControl,
 * setResolution sets the still resolution on it, and getSnapshot reads image bytes from the
 * screen's video control. initialize must run before setResolution, or cameraControl is still
 * null.
 */
package unnamed;

import javax.microedition.amms.control.camera.CameraControl;
import javax.microedition.media.MediaException;

/**
 * Wrapper for JSR234 supported camera.
 *
 */
public final class CameraSnapshot {

	public CameraControl cameraControl;
	// reference to parent form
	private final PictureFormScreen screen;

	public CameraSnapshot(PictureFormScreen anScreen) {
		screen = anScreen;
	}

	public void initialize() {
		Log.log("Jsr234EnabledCamera.initialize");
		cameraControl = (CameraControl) screen.player.getControl("CameraControl");
	}

	public byte[] getSnapshot() {
		byte[] snapshot = null;

		try {
			// get image
			snapshot = screen.videoControl.getSnapshot(null);
		} catch (MediaException e) {
			e.printStackTrace();
		}

		// Null if the snapshot threw a MediaException.
		return snapshot;
	}

	public void setResolution(int selectedResIndex) {
		// set the resolution
		switch (selectedResIndex) {
			case 0:
				cameraControl.setStillResolution(0);
				break;
			case 1:
				cameraControl.setStillResolution(1);
				break;
			// Any index other than 0 or 1, such as 5, uses resolution 0.
			default:
				cameraControl.setStillResolution(0);
				break;
		}

	}

}
