/*
 * Reports a picked shape as a category number and a shape id.
 */
package avalon.selfiecam.overgram.camera;

interface OnGridItemClickListener {
	public void onGridItemClicked(int category, int shapeId);
}
