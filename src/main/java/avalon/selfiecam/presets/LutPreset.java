/*
 * Builds a "Lut" item from the lookup-table path exactly as stored, without prefixing the storage
 * base path as the blur and blend presets can. It then applies the shared settings.
 */
package avalon.selfiecam.presets;

import android.content.Context;

import avalon.selfiecam.model.EffectFactory;
import avalon.selfiecam.model.FilterSettings;
import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.LutConfig;

/**
 * Preset that builds a "Lut" filter item from a lookup-table path.
 */
public class LutPreset extends FilterSettings implements EffectFactory {
	private String lutPath;

	@Override
	public FilterItem createFilter(Context context, int width, int height) {
		FilterItem filter = new LutConfig("Lut", lutPath);
		applyTo(filter, context);
		return filter;
	}
}
