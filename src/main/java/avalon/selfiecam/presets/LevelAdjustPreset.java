/*
 * Builds the level adjust item empty, fills its two slots from freshly created parameters, and
 * only then calls applyTo with the shared settings.
 */
package avalon.selfiecam.presets;

import android.content.Context;

import avalon.selfiecam.model.EffectFactory;
import avalon.selfiecam.model.FilterSettings;
import avalon.selfiecam.model.IntParamSpec;
import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.LevelAdjustConfig;

/**
 * Preset that builds a "Percentage Level Adjust" item from a black level and a white level.
 */
public class LevelAdjustPreset extends FilterSettings implements EffectFactory {
	private IntParamSpec whiteLevelSource;
	private IntParamSpec blackLevelSource;

	@Override
	public FilterItem createFilter(Context context, int width, int height) {
		LevelAdjustConfig filter = new LevelAdjustConfig("Percentage Level Adjust");
		// The black level fills the first slot and the white level the second, although the
		// setters are called white first.
		filter.setSecond(whiteLevelSource.createParam());
		filter.setFirst(blackLevelSource.createParam());
		
		applyTo(filter, context);

		return filter;
	}
}
