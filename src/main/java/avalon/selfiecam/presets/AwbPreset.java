package avalon.selfiecam.presets;

import android.content.Context;

import avalon.selfiecam.model.EffectFactory;
import avalon.selfiecam.model.FilterSettings;
import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.AwbConfig;

/**
 * Preset that builds an "AWB" filter item. It takes no fields of its own, so its output
 * depends only on the settings that applyTo copies in.
 */
public class AwbPreset extends FilterSettings implements EffectFactory {
	 
	@Override
	public FilterItem createFilter(Context context, int width, int height) {
		FilterItem filter = new AwbConfig("AWB");
		// The shared settings are applied after the filter is built, and the same filter object is
		// returned.
		applyTo(filter, context);
		return filter;
	}
}
