/*
 * Exposes a single port range by getter; its protected constructor passes FilterItem a null name.
 */
package avalon.selfiecam.filters.core.config;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.IntRange;

public class TemperatureConfig extends FilterItem {
	private IntRange port;
	
	protected TemperatureConfig() {
		super(null);
	}

	public IntRange getPort() {
		return port;
	}
}
