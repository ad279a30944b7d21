/*
 * Turns a blur type name into a "BlurTypes" image filter item. It resolves an optional texture
 * path under the storage base path, picks one of three parameter sets by that name, and builds
 * fresh parameters from the matching specs. It then passes the item to applyTo for the shared
 * settings.
 */
package avalon.selfiecam.presets;

import android.content.Context;

import avalon.selfiecam.model.DoubleParamSpec;
import avalon.selfiecam.model.EffectFactory;
import avalon.selfiecam.model.FilterSettings;
import avalon.selfiecam.model.FloatParamSpec;
import avalon.selfiecam.model.IntParamSpec;
import avalon.selfiecam.filters.core.ImageFilterItem;
import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.utils.StorageUtils;

public class BlurPreset extends FilterSettings implements EffectFactory {
	private String blurType;
	private String blurSuffix;
	private IntParamSpec blurCenterSource;
    private FloatParamSpec blurOffset;
    private DoubleParamSpec blurScalar;
    private IntParamSpec blurCenterX;
    private DoubleParamSpec blurStrength;
    private DoubleParamSpec blurRadius;

	@Override
	public FilterItem createFilter(Context context, int width, int height) {
		FilterItem filter = null;

		String texture = null;

		String root = StorageUtils.getBasePath(context);
		// The texture is the base path with blurSuffix appended directly, with no separator added.
		// With no suffix the texture argument stays null.
		if(blurSuffix!=null){
			texture = root + blurSuffix;
		}
		
		// Names match ignoring case, so "RadialBlur" selects the radial set. Linear uses offset
		// and scalar, radial uses centre X then radius, and zoom uses strength before centre X.
		if(blurType.equalsIgnoreCase("linearBlur")){
            filter = new ImageFilterItem("BlurTypes", blurType, texture,blurCenterSource.createParam(),blurOffset.createParam(),blurScalar.createParam());
        }
		if(blurType.equalsIgnoreCase("radialBlur")){
            filter = new ImageFilterItem("BlurTypes", blurType, texture,blurCenterSource.createParam(),blurCenterX.createParam(),blurRadius.createParam());
        }
		if(blurType.equalsIgnoreCase("zoomBlur")){
            filter = new ImageFilterItem("BlurTypes", blurType, texture,blurCenterSource.createParam(),blurStrength.createParam(),blurCenterX.createParam());
        }
		applyTo(filter, context);

		return filter;
	}
}
