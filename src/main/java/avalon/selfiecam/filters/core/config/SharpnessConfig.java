/*
 * Holds one port range for a named item; kind 3, level 2.
 */
package avalon.selfiecam.filters.core.config;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.IntRange;

public class SharpnessConfig extends FilterItem {
	private IntRange port;

	/**
	 * The constructor stores port through setPort, the same path that later updates use.
	 */
	public SharpnessConfig(String name, IntRange port) {
		super(name);
		setPort(port);
		this.kind = 3;
        this.level = 2;
	}

	public void setPort(IntRange port) {
		this.port = port;
	}

	public IntRange getPort() {
		return port;
	}
}
