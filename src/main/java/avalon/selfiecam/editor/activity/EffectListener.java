package avalon.selfiecam.editor.activity;

/**
 * Callbacks from the effect panels to their host to pick, tune or remove an effect.
 */
public interface EffectListener {
	void selectEffect(String effect);
	void applyTextParams(String text,String param, int position);
	void applyIntParams(String param1,int param2, int position);
	void removeEffect(String effect);
}
