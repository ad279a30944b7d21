/*
 * Stores a name and a port range; unlike most sibling items, it does not set kind or level here.
 */
package avalon.selfiecam.filters.core.config;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.IntRange;

public class HighPassConfig extends FilterItem {
	private IntRange port;
	
	public HighPassConfig(String name, IntRange port) {
		super(name);
		this.port = port;
	}

	public IntRange getPort() {
		return port;
	}
}
