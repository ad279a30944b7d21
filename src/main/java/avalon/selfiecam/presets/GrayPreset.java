package avalon.selfiecam.presets;

import android.content.Context;

import avalon.selfiecam.model.EffectFactory;
import avalon.selfiecam.model.FilterSettings;
import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.GrayConfig;

/**
 * Preset that builds a "Gray" filter item. It has no fields, so only the shared settings
 * vary its output.
 */
public class GrayPreset extends FilterSettings implements EffectFactory {
	@Override
	public FilterItem createFilter(Context context, int width, int height) {
		FilterItem filter = new GrayConfig("Gray");
		// The shared settings are applied to the new filter before it is returned.
		applyTo(filter, context);
		return filter;
	}
}
