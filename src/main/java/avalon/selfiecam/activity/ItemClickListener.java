/*
 * Remembers which grid cell was tapped and opens its image in DCImage_Activity with request code
 * 101. The gallery's onActivityResult matches that code to remove the deleted entry.
 */
package avalon.selfiecam.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final LoadImagesTask task;

	ItemClickListener(LoadImagesTask task) {
		this.task = task;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		task.activity.selectedPosition = position;
		Intent intent = new Intent(task.activity.getApplicationContext(),DCImage_Activity.class);
		intent.putExtra("imageID", task.activity.imageAdapter.getPath(position));
		task.activity.startActivityForResult(intent, 101);
		
	}
}
