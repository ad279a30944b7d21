/*
 * Builds a "Glow" value item straight from the integer glow radius, with no parameter spec, and
 * then applies the shared settings. A radius that is never set is 0.
 */
package avalon.selfiecam.presets;

import android.content.Context;

import avalon.selfiecam.model.EffectFactory;
import avalon.selfiecam.model.FilterSettings;
import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.ValueFilterItem;

public class GlowPreset extends FilterSettings implements EffectFactory {
	private int glowRadius;

	@Override
	public FilterItem createFilter(Context context, int width, int height) {
		FilterItem filter = new ValueFilterItem("Glow", glowRadius);
		applyTo(filter, context);
		return filter;
	}
}
