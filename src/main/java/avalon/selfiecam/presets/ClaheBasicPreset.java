/*
 * Builds a "Clahe" adjustment from three curve strings only, without the clip limit and flag that
 * ClahePreset passes, and then applies the shared settings.
 */
package avalon.selfiecam.presets;

import android.content.Context;

import avalon.selfiecam.model.EffectFactory;
import avalon.selfiecam.model.FilterSettings;
import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.Adjustment;

public class ClaheBasicPreset extends FilterSettings implements
		EffectFactory {
	private String curveRed;
	private String curveGreen;
	private String curveBlue;

	@Override
	public FilterItem createFilter(Context context, int width, int height) {
		// The curves are passed in red, green, blue order, as ClahePreset passes them.
		Adjustment filterItem = new Adjustment("Clahe",curveRed,curveGreen,curveBlue);
		applyTo(filterItem, context);

		return filterItem;
	}
}
