package avalon.selfiecam.filters.core.config;

import avalon.selfiecam.filters.core.FilterItem;

/**
 * Holds display text with kind 2 and level 1. Null text is allowed.
 */
public class Label extends FilterItem {
	private String text;

	public Label(String name, String text) {
		super(name);
		setText(text);
		this.kind = 2;
        this.level = 1;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
