package avalon.selfiecam.overgram.camera;

/**
 * Works just like IntValueHolder; it stores a value and does not count.
 */
public class IntValueCounter implements ValueHolder {

	String name = null;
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
