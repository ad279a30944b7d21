package avalon.selfiecam.presets;

import android.content.Context;

import avalon.selfiecam.model.EffectFactory;
import avalon.selfiecam.model.FilterSettings;
import avalon.selfiecam.model.IntParamSpec;
import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.MagicConfig;

/**
 * Preset that builds a "Magic" filter item from contrast, brightness and saturation sources plus a
 * level and a strength.
 */
public class MagicPreset extends FilterSettings implements
		EffectFactory {
	 private IntParamSpec brightnessSource;
     private float magicStrength;
     private IntParamSpec contrastSource;
     private int magicLevel;
     private IntParamSpec saturationSource;

	@Override
	public FilterItem createFilter(Context context, int width, int height) {
		// Argument order is contrast, brightness, saturation, then level and strength, which
		// differs from the order the fields are declared in.
		FilterItem filter = new MagicConfig("Magic",contrastSource.createParam(),brightnessSource.createParam(),saturationSource.createParam(),magicLevel,magicStrength);
		applyTo(filter, context);

		return filter;
	}
}
