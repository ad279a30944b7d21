package avalon.selfiecam.overgram.camera;

/**
 * Holds one mutable int for ValueHolder; name is never set here.
 */
public class IntValueHolder implements ValueHolder {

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
