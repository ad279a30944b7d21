/*
 * Describes a control with a caption, its own name field and a single port range. getPorts wraps
 * that one port in a list, so it has the same shape as two-port items such as Pair.
 */
package avalon.selfiecam.filters.core.config;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.IntRange;

import java.util.ArrayList;
import java.util.List;

public class Control extends FilterItem {
	private String caption;
	private String name;
	private IntRange port;
	public boolean enabled;

	/**
	 * n goes to FilterItem while name is kept here. Both constructors set kind 3 and level 2.
	 */
	public Control(String n, String name, String caption, IntRange port, boolean enabled) {
		super(n);
		this.name = name;
		this.caption = caption;
		this.port = port;
		this.kind = 3;
        this.level = 2;
        this.enabled = enabled;
	}

    /**
     * Caption, name and port stay null and enabled stays false, so getPorts returns a list holding
     * null until setPort is called.
     */
    public Control(String n) {
        super(n);
        this.kind = 3;
        this.level = 2;
    }	
	
	/**
	 * A new list is built on each call, so changing it leaves port untouched.
	 */
	@Override
	public List<IntRange> getPorts() {
		List<IntRange> ports = new ArrayList<IntRange>();
		ports.add(port);
		return ports;
	}

	public void setPort(IntRange port) {
		this.port = port;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public IntRange getPort() {
		return port;
	}
}
