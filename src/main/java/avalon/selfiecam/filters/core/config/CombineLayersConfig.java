/*
 * Exposes a port range, a count and a label through getters. Its only constructor is protected and
 * passes a null name to FilterItem.
 */
package avalon.selfiecam.filters.core.config;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.IntRange;

public class CombineLayersConfig extends FilterItem {
	private IntRange port;
	private int count;
	private String label;
	
	protected CombineLayersConfig() {
		super(null);
	}

	public IntRange getPort() {
		return port;
	}

	public int getCount() {
		return count;
	}

	public String getLabel() {
		return label;
	}
}
