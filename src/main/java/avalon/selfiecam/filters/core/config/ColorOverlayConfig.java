/*
 * Wraps a Control as its source and records an integer selection. getPorts forwards to that
 * source, so setSource must be called before ports are requested.
 */
package avalon.selfiecam.filters.core.config;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.IntRange;

import java.util.List;

public class ColorOverlayConfig extends FilterItem {
	private Control source;
	private int selection;

	public ColorOverlayConfig(String name) {
		super(name);
		this.kind = 3;
        this.level = 2;
	}

	/**
	 * Throws NullPointerException while source is unset, because only setSource fills it.
	 */
	@Override
	public List<IntRange> getPorts() {
		return source.getPorts();
	}

	public void setSelection(int selection) {
		this.selection = selection;
	}

	public void setSource(Control source) {
		this.source = source;
	}
	
	public int getSelection() {
		return selection;
	}

	public Control getSource() {
		return source;
	}
}
