package avalon.selfiecam.presets;

import android.content.Context;

import avalon.selfiecam.model.EffectFactory;
import avalon.selfiecam.model.FilterSettings;
import avalon.selfiecam.model.IntParamSpec;
import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.Wrapper;

/**
 * Preset that builds a "highPass" wrapper filter around one parameter.
 */
public class HighPassPreset extends FilterSettings implements EffectFactory {
	private IntParamSpec highPassSource;

	@Override
	public FilterItem createFilter(Context context, int width, int height) {
		// A fresh parameter is created from highPassSource on each call, so filters from separate
		// calls do not share it.
		FilterItem filter = new Wrapper("highPass", highPassSource.createParam());
		applyTo(filter, context);
		return filter;
	}
}
