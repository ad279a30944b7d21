/*
 * Holds a port range and a threshold for a named item; kind 2, level 2.
 */
package avalon.selfiecam.filters.core.config;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.IntRange;

public class GaussianBlurConfig extends FilterItem {
	private IntRange port;
	private float threshold;

	/**
	 * label becomes the FilterItem name, and port can be replaced later through setPort.
	 */
	public GaussianBlurConfig(String label, IntRange port) {
		super(label);
		setPort(port);
		this.kind = 2;
        this.level = 2;
	}

	public void setPort(IntRange port) {
		this.port = port;
	}

	public float getThreshold() {
		return threshold;
	}

	public IntRange getPort() {
		return port;
	}
}
