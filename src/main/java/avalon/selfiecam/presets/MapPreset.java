/*
 * Builds a "Map" named curve from a source string and a target string, then applies the shared
 * settings.
 */
package avalon.selfiecam.presets;

import android.content.Context;

import avalon.selfiecam.model.EffectFactory;
import avalon.selfiecam.model.FilterSettings;
import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.NamedCurve;

public class MapPreset extends FilterSettings implements EffectFactory {
	/**
	 * The target is declared first, but the constructor receives the source before the target.
	 */
	private String mapTarget;
	private String mapSource;

	@Override
	public FilterItem createFilter(Context context, int width, int height) {
		FilterItem filter = new NamedCurve("Map", mapSource, mapTarget);
		applyTo(filter, context);
		return filter;
	}
}
