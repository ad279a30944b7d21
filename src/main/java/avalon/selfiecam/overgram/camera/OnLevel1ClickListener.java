/*
 * Receives the tag string of the toolbar item the user picked.
 */
package avalon.selfiecam.overgram.camera;

public interface OnLevel1ClickListener {
	public void onItemTagSelected(String tag);
}
