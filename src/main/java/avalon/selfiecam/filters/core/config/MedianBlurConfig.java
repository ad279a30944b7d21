/*
 * Exposes one port range by getter; the protected constructor hands FilterItem a null name.
 */
package avalon.selfiecam.filters.core.config;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.IntRange;

public class MedianBlurConfig extends FilterItem {
	private IntRange port;
	
	protected MedianBlurConfig() {
		super(null);
	}

	public IntRange getPort() {
		return port;
	}
}
