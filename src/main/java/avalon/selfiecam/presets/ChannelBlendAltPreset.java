/*
 * Builds a "ChannelBlend" parameter item from a layer parameter, two blend paths and a mode, then
 * has applyTo copy the shared settings onto it.
 */
package avalon.selfiecam.presets;

import android.content.Context;

import avalon.selfiecam.model.EffectFactory;
import avalon.selfiecam.model.FilterSettings;
import avalon.selfiecam.model.IntParamSpec;
import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.ParamFilterItem;

public class ChannelBlendAltPreset extends FilterSettings implements
		EffectFactory {
	private IntParamSpec blendLayer;
	private String blendMode;
	private String blendPathA;
	private String blendPathB;

	@Override
	public FilterItem createFilter(Context context, int width, int height) {
		// The argument order is layer, path A, path B, mode. Both paths are passed as stored, with
		// no base path added.
		FilterItem filterItem = new ParamFilterItem("ChannelBlend",blendLayer.createParam(),blendPathA,blendPathB,blendMode);
		applyTo(filterItem, context);

		return filterItem;
	}
}
