/*
 * A named item with no settings; it sets kind 2 and level 1.
 */
package avalon.selfiecam.filters.core.config;

import avalon.selfiecam.filters.core.FilterItem;

public class GrayConfig extends FilterItem {

	public GrayConfig(String name) {
		super(name);
		kind = 2;
		level = 1;
	}
}
