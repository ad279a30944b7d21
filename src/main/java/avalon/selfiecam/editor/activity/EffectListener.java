/*
 * Callbacks through which editor controls select, tune and remove effects.
 */
package avalon.selfiecam.editor.activity;

public interface EffectListener {
	void selectEffect(String effect);
	void applyTextParams(String trigger,String seekName, int value);
	void applyIntParams(String tag,int amount, int secondValue);
	void removeEffect(String effect);
}
