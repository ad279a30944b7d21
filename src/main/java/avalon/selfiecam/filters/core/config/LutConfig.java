package avalon.selfiecam.filters.core.config;

import avalon.selfiecam.filters.core.FilterItem;

/**
 * Holds the lookup-table file path with kind 2 and level 1. A null path is allowed.
 */
public class LutConfig extends FilterItem {
	private String path;

	public LutConfig(String name, String path) {
		super(name);
		setPath(path);
		// Set after super(name), so these replace FilterItem's kind and level.
		this.kind = 2;
        this.level = 1;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
