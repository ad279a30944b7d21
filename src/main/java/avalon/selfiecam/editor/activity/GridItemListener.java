package avalon.selfiecam.editor.activity;

/**
 * Callback that the host activity of ShapeCategoryFragment must implement.
 */
interface GridItemListener {
	public void onShapeSelected(int category,int number);
}
