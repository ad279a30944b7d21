/*
 * Like CurveTable, but it keeps a display label separate from the FilterItem name and uses level 1
 * instead of 2.
 */
package avalon.selfiecam.filters.core.config;

import avalon.selfiecam.filters.core.FilterItem;

import java.util.StringTokenizer;

public class NamedCurve extends FilterItem {
	
	private String name;
	private int[] table = new int[256 * 3];
	
	public NamedCurve(String n, String label, String s) {
		super(n);
		parseTable(s);
		this.name = label;
		this.kind = 2;
        this.level = 1;
	}
	
	/**
	 * Tokens fill the 768 slots in order; extra tokens overflow the array, and missing ones stay
	 * 0.
	 */
	private void parseTable(String s) {
		StringTokenizer st = new StringTokenizer(s);
		int i = 0;
		while(st.hasMoreTokens()) {
			table[i++] = Integer.parseInt(st.nextToken());
		}
	}
	
	public int[] getTable() {
		return table;
	}

	public String getName() {
		return name;
	}
}
