/*
 * Builds a "Clahe" adjustment from red, green and blue curve strings plus a clip limit and a
 * literal true flag, then applies the shared settings.
 */
package avalon.selfiecam.presets;

import android.content.Context;

import avalon.selfiecam.model.EffectFactory;
import avalon.selfiecam.model.FilterSettings;
import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.Adjustment;

public class ClahePreset extends FilterSettings implements
		EffectFactory {
	/**
	 * This field is package-private, unlike the other fields, and holds 0 if it is never set.
	 */
	int clipLimit;
	private String curveGreen;
	private String curveBlue;
	private String curveRed;

	@Override
	public FilterItem createFilter(Context context, int width, int height) {
		Adjustment filterItem = new Adjustment("Clahe",curveRed,curveGreen,curveBlue,clipLimit,true);
		applyTo(filterItem, context);

		return filterItem;
	}
}
