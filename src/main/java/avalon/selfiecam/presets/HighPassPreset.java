/*
 * Builds a "highPass" item on each call from a parameter created off highPassSource. It leaves
 * width and height unread and passes the item to applyTo, which copies the shared settings onto
 * it.
 */
package avalon.selfiecam.presets;

import android.content.Context;

import avalon.selfiecam.model.EffectFactory;
import avalon.selfiecam.model.FilterSettings;
import avalon.selfiecam.model.IntParamSpec;
import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.HighPassConfig;

/**
 * Preset that builds a "highPass" filter item around one parameter.
 */
public class HighPassPreset extends FilterSettings implements EffectFactory {
	private IntParamSpec highPassSource;

	@Override
	public FilterItem createFilter(Context context, int width, int height) {
		FilterItem filter = new HighPassConfig("highPass", highPassSource.createParam());
		applyTo(filter, context);
		return filter;
	}
}
