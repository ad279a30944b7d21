package avalon.selfiecam.overgram.camera;

/**
 * Callbacks from the camera seek bar panel: a colour swatch, a shape tool icon, a blur type with
 * its two values, and a named slider's value.
 */
public interface EffectChangeListener {
	public void onColorSelected(String color);

	public void onShapeToolClicked(String tag);

	public void onIntValueChanged(String tag, int amount, int strength);

	public void onStringValueChanged(String source, String seekName, int value);
}
