/*
 * Creates a "Vibrance" item around a fresh parameter from vibranceSource and returns it after
 * applyTo has copied the shared settings onto it. Width and height play no part.
 */
package avalon.selfiecam.presets;

import android.content.Context;

import avalon.selfiecam.model.EffectFactory;
import avalon.selfiecam.model.FilterSettings;
import avalon.selfiecam.model.IntParamSpec;
import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.VibranceConfig;

/**
 * Preset that builds a "Vibrance" filter item driven by one parameter.
 */
public class VibrancePreset extends FilterSettings implements EffectFactory {
	private IntParamSpec vibranceSource;

	@Override
	public FilterItem createFilter(Context context, int width, int height) {
		FilterItem filter = new VibranceConfig("Vibrance", vibranceSource.createParam());
		applyTo(filter, context);

		return filter;
	}
}
