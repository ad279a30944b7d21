package avalon.selfiecam.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import avalon.selfiecam.json.JsonFileLoader;
import avalon.selfiecam.model.EffectSet;
import avalon.selfiecam.render.EffectRenderer;
import avalon.selfiecam.utils.StorageUtils;

/**
 * Renders the editor's JSON effects (EffectSet files) onto the photo.
 */
public class EffectFileRenderer {

	private EffectSet effect;

	/**
	 * "execute" loads the effect file at effectPath; every mode then renders the effect loaded
	 * last onto bitmap, or onto the working input.png when bitmap is null, and gives null when no
	 * effect was loaded. The callers pass -1 for size and null for tag.
	 */
	public Bitmap renderEffect(int size, Bitmap bitmap, String effectPath, Context context,
			Object tag, String mode) {
		// Any mode other than "execute" reuses the effect from the last "execute" call; mode must
		// not be null.
		if (mode.equals("execute"))
			effect = new JsonFileLoader<EffectSet>().loadFromFile(effectPath, EffectSet.class);
		if (effect == null)
			return null;
		if (bitmap == null) {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// BitmapFactory otherwise returns an immutable bitmap.
			o.inMutable = true;
			bitmap = BitmapFactory.decodeFile(StorageUtils.getBasePath(context) + "input.png", o);
		}
		// The renderer is sized to the bitmap it draws on.
		return new EffectRenderer(effect, bitmap.getWidth(), bitmap.getHeight(), context, false)
				.render(bitmap);
	}
}
