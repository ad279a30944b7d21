package avalon.selfiecam.overgram.camera;

/**
 * The back camera's exposure compensation; works just like FrontCameraExposure.
 */
public class BackCameraExposure implements CameraExposure {

	String name = null;
	/**
	 * Starts at 0 until setValue runs; values are stored with no range check.
	 */
	int value = 0;

	@Override
	public int getValue() {
		return value;
	}

	@Override
	public void setValue(int a) {
		value = a;
	}

}
