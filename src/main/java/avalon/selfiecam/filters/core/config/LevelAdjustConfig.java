/*
 * Holds two port ranges, first and second, set after construction. getPorts returns them in that
 * order in a new list.
 */
package avalon.selfiecam.filters.core.config;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.IntRange;

import java.util.ArrayList;
import java.util.List;

public class LevelAdjustConfig extends FilterItem {
	private IntRange first;
	private IntRange second;

	public LevelAdjustConfig(String name) {
		super(name);
	}

	/**
	 * An unset range appears as a null entry, so the list always has two elements. Kind and level
	 * are not set in this class.
	 */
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
