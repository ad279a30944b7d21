/*
 * Builds one FilterItem for a given context and output width and height.
 */
package avalon.selfiecam.model;

import android.content.Context;

import avalon.selfiecam.filters.core.FilterItem;

public interface EffectFactory {

    FilterItem createFilter(Context context, int width, int height);
}
