/*
 * Couples two port ranges, given either at construction or later through setters. getPorts returns
 * first, then second, in a new list. Both constructors set kind 1 and level 2.
 */
package avalon.selfiecam.filters.core.config;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.IntRange;

import java.util.ArrayList;
import java.util.List;

public class Pair extends FilterItem {
	private IntRange first;
	private IntRange second;

	/**
	 * Both ranges stay null until setFirst and setSecond are called, and until then getPorts holds
	 * null entries.
	 */
	public Pair(String name) {
		super(name);
		this.kind = 1;
        this.level = 2;
	}

	public Pair(String name, IntRange first, IntRange second) {
		super(name);
		setFirst(first);
		setSecond(second);
		this.kind = 1;
        this.level = 2;
	}

	@Override
	public List<IntRange> getPorts() {
		List<IntRange> ports = new ArrayList<IntRange>();
		ports.add(first);
		ports.add(second);
		return ports;
	}

	public void setFirst(IntRange first) {
		this.first = first;
	}

	public void setSecond(IntRange second) {
		this.second = second;
	}

	public IntRange getFirst() {
		return first;
	}

	public IntRange getSecond() {
		return second;
	}

}
