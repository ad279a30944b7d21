/*
 * Builds a "HueSaturation" pair item from two parameters created off the saturation and hue specs,
 * then applies the shared settings. The constructor call fixes which slot each parameter fills.
 */
package avalon.selfiecam.presets;

import android.content.Context;

import avalon.selfiecam.model.EffectFactory;
import avalon.selfiecam.model.FilterSettings;
import avalon.selfiecam.model.IntParamSpec;
import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.Pair;

public class HueSaturationPreset extends FilterSettings implements
		EffectFactory {
	private IntParamSpec saturationSource;
	private IntParamSpec hueSource;

	@Override
	public FilterItem createFilter(Context context, int width, int height) {
		// Saturation first and hue second, the order SaturationFilter reads them in.
		FilterItem filterItem = new Pair("HueSaturation",saturationSource.createParam(),hueSource.createParam());
		applyTo(filterItem, context);

		return filterItem;
	}
}
