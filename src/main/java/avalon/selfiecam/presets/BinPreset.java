/*
 * Builds a "Bin" curve-table filter item from one stored path, then lets applyTo copy the shared
 * settings onto it. Each createFilter call returns a new item, and width and height are not read.
 */
package avalon.selfiecam.presets;

import android.content.Context;

import avalon.selfiecam.model.EffectFactory;
import avalon.selfiecam.model.FilterSettings;
import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.CurveTable;

public class BinPreset extends FilterSettings implements EffectFactory {
	private String binPath;

	@Override
	public FilterItem createFilter(Context context, int width, int height) {
		FilterItem filter = new CurveTable("Bin", binPath);
		applyTo(filter, context);
		return filter;
	}
}
