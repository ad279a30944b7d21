/*
 * Builds a "ChannelMixer" item from three per-channel source parameters and a channel matrix
 * string. Fresh parameters are created from the specs on each call before applyTo copies the
 * shared settings in.
 */
package avalon.selfiecam.presets;

import android.content.Context;

import avalon.selfiecam.model.EffectFactory;
import avalon.selfiecam.model.FilterSettings;
import avalon.selfiecam.model.IntParamSpec;
import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.ChannelMixerConfig;

public class ChannelMixerPreset extends FilterSettings implements
		EffectFactory {
	private IntParamSpec blueSource;
	private IntParamSpec greenSource;
	private String channelMatrix;
	private IntParamSpec redSource;

	@Override
	public FilterItem createFilter(Context context, int width, int height) {
		// Sources go in red, green, blue order, unlike the field declaration order, and the matrix
		// string follows them.
		FilterItem filterItem = new ChannelMixerConfig("ChannelMixer",redSource.createParam(),greenSource.createParam(),blueSource.createParam(),channelMatrix);
		applyTo(filterItem, context);

		return filterItem;
	}
}
