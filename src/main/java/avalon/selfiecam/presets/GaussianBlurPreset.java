/*
 * Creates a new "gaussianBlur" item on each call from a parameter built off sigmaSource. It leaves
 * width and height unread and hands the item to applyTo for the shared settings.
 */
package avalon.selfiecam.presets;

import android.content.Context;

import avalon.selfiecam.model.EffectFactory;
import avalon.selfiecam.model.FilterSettings;
import avalon.selfiecam.model.IntParamSpec;
import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.GaussianBlurConfig;

/**
 * Preset that builds a "gaussianBlur" filter item driven by a single sigma parameter.
 */
public class GaussianBlurPreset extends FilterSettings implements EffectFactory {
	private IntParamSpec sigmaSource;

	@Override
	public FilterItem createFilter(Context context, int width, int height) {
		FilterItem filter = new GaussianBlurConfig("gaussianBlur", sigmaSource.createParam());
		applyTo(filter, context);
		return filter;
	}
}
