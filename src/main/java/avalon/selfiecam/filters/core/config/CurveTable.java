/*
 * Holds a 768-entry int table (256 × 3), read from whitespace-separated integers or taken as a
 * given array; kind 2, level 2.
 */
package avalon.selfiecam.filters.core.config;

import avalon.selfiecam.filters.core.FilterItem;

import java.util.StringTokenizer;

public class CurveTable extends FilterItem {

	private int[] table = new int[256 * 3];
	
	public CurveTable(String name, String s) {
		super(name);
		parseTable(s);
		this.kind = 2;
        this.level = 2;
	}

	/**
	 * Keeps the caller's array itself, without checking its length.
	 */
	public CurveTable(String name, int[] table) {
		super(name);
		this.table = table;
		this.kind = 2;
        this.level = 2;
	}
	
	/**
	 * Fills from index 0 in token order; 769 tokens overflow the array, and fewer leave the rest
	 * at 0.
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
}
