package avalon.selfiecam.presets;

import android.content.Context;

import avalon.selfiecam.model.EffectFactory;
import avalon.selfiecam.model.FilterSettings;
import avalon.selfiecam.model.IntParamSpec;
import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.Bridge;

/**
 * Preset that builds a "Vibrance" bridge filter driven by one parameter.
 */
public class VibrancePreset extends FilterSettings implements EffectFactory {
	private IntParamSpec vibranceSource;

	@Override
	public FilterItem createFilter(Context context, int width, int height) {
		// A new parameter is created from vibranceSource for every filter built.
		FilterItem filter = new Bridge("Vibrance", vibranceSource.createParam());
		applyTo(filter, context);

		return filter;
	}
}
