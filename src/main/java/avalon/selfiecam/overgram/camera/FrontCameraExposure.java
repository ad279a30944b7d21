package avalon.selfiecam.overgram.camera;

/**
 * The front camera's exposure compensation; name is never set here.
 */
public class FrontCameraExposure implements CameraExposure {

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
