/*
 * Holds a name and a port range fixed at construction, with no setter; kind 2, level 1.
 */
package avalon.selfiecam.filters.core.config;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.IntRange;

public class VibranceConfig extends FilterItem {

	private IntRange port;

	public VibranceConfig(String name, IntRange port) {
		super(name);
		this.port = port;
		this.kind = 2;
        this.level = 1;
	}

	public IntRange getPort() {
		return port;
	}
}
