package avalon.selfiecam.overgram.camera;

/**
 * Holds a single int that can be both read and replaced.
 */
public interface ValueHolder {
	int getValue();
	void setValue(int value);
}
