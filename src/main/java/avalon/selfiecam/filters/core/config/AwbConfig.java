/*
 * A named item with no settings of its own; it sets the inherited kind 2 and level 1.
 */
package avalon.selfiecam.filters.core.config;

import avalon.selfiecam.filters.core.FilterItem;

public class AwbConfig extends FilterItem {
	public AwbConfig(String name) {
		super(name);
        this.kind = 2;
        this.level = 1;
	}
}
