/*
 * Builds a "Sharpness" item on each call from a parameter created off sharpnessSource, ignoring
 * width and height. It then passes the item to applyTo to receive the shared settings.
 */
package avalon.selfiecam.presets;

import android.content.Context;

import avalon.selfiecam.model.EffectFactory;
import avalon.selfiecam.model.FilterSettings;
import avalon.selfiecam.model.IntParamSpec;
import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.SharpnessConfig;

/**
 * Preset that builds a "Sharpness" filter item driven by one parameter.
 */
public class SharpnessPreset extends FilterSettings implements EffectFactory {
	private IntParamSpec sharpnessSource;

	@Override
	public FilterItem createFilter(Context context, int width, int height) {
		FilterItem filter = new SharpnessConfig("Sharpness", sharpnessSource.createParam());
		applyTo(filter, context);
		return filter;
	}
}
