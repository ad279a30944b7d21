package avalon.selfiecam.overgram.camera;

/**
 * The exposure compensation kept for one camera facing, read back when that camera reopens.
 */
public interface CameraExposure {
	int getValue();
	/**
	 * Both facings store the value as given, with no range check.
	 */
	void setValue(int value);
}
