package avalon.selfiecam.overgram.camera;

/**
 * Callbacks for effect changes; effectId tells which effect a value belongs to.
 */
public interface EffectChangeListener {
	public void onEffectAdded(String tag);

	public void onEffectRemoved(String tag);

	public void onIntValueChanged(String tag, int value, int effectId);

	public void onStringValueChanged(String tag, String value, int effectId);
}
