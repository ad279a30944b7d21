package avalon.selfiecam.presets;

import android.content.Context;

import avalon.selfiecam.model.EffectFactory;
import avalon.selfiecam.model.FilterSettings;
import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.Label;

/**
 * Preset that builds a "Lut" label filter from a lookup-table path.
 */
public class LutPreset extends FilterSettings implements EffectFactory {
	private String lutPath;

	@Override
	public FilterItem createFilter(Context context, int width, int height) {
		// lutPath is passed exactly as configured, with no root prefix added.
		FilterItem filter = new Label("Lut", lutPath);
		applyTo(filter, context);
		return filter;
	}
}
