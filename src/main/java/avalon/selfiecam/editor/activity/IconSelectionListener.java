/*
 * Implemented by the host activity to receive a tapped icon's tag.
 */
package avalon.selfiecam.editor.activity;

public interface IconSelectionListener {
	public void onIconSelected(String selectedIconTag);
}
