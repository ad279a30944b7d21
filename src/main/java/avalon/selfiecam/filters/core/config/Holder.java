/*
 * Exposes one port range by getter; the protected constructor passes a null name.
 */
package avalon.selfiecam.filters.core.config;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.IntRange;

public class Holder extends FilterItem {
	private IntRange port;
	
	protected Holder() {
		super(null);
	}

	public IntRange getPort() {
		return port;
	}
}
