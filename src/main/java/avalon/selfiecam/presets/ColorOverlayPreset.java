package avalon.selfiecam.presets;

import android.content.Context;

import avalon.selfiecam.model.EffectFactory;
import avalon.selfiecam.model.FilterSettings;
import avalon.selfiecam.model.IntParamSpec;
import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.ColorOverlayConfig;
import avalon.selfiecam.filters.core.config.Control;

/**
 * Preset that builds a "ColorOverlay" filter item whose source is a nested "ChannelBlend" control.
 */
public class ColorOverlayPreset extends FilterSettings implements EffectFactory {
	private IntParamSpec overlayLayer;
	private String blendMode;
	private int overlayColor;

	@Override
	public FilterItem createFilter(Context context, int width, int height) {
		ColorOverlayConfig filter = new ColorOverlayConfig("ColorOverlay");
		// overlayColor is passed as the selection value.
		filter.setSelection(overlayColor);
		
		Control channelBlend = new Control("ChannelBlend");
		channelBlend.setName(blendMode);
		channelBlend.setPort(overlayLayer.createParam());
		
		// The nested blend is attached as the source only after its name and port are set. applyTo
		// runs on the outer item only.
		filter.setSource(channelBlend);
		
		applyTo(filter, context);

		return filter;
	}

}
