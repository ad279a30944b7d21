/*
 * Builds a "ChannelBlend" control from a name, a path, a layer parameter and an invert flag. It
 * rewrites the caption when the path starts with a slash, then applies the shared settings.
 */
package avalon.selfiecam.presets;

import android.content.Context;

import avalon.selfiecam.model.EffectFactory;
import avalon.selfiecam.model.FilterSettings;
import avalon.selfiecam.model.IntParamSpec;
import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.Control;
import avalon.selfiecam.utils.StorageUtils;

public class ChannelBlendPreset extends FilterSettings implements
		EffectFactory {
	private IntParamSpec blendLayer;
	private boolean invertBlend;
	private String blendPath;
	private String blendName;

	@Override
	public FilterItem createFilter(Context context, int width, int height) {
		Control filterItem = new Control("ChannelBlend",blendName, blendPath,blendLayer.createParam(),invertBlend);
		// a leading slash marks a path relative to the blend asset root
		if(blendPath.startsWith("/")){
			// Drops the one leading slash and prepends the base path, so "/masks/a.png" becomes
			// the base path followed by "masks/a.png". The constructor has already received the
			// unmodified path.
			filterItem.setCaption(StorageUtils.getBasePath(context)
					+ blendPath.substring(1));
		}
		
		applyTo(filterItem, context);

		return filterItem;
	}
}
