/*
 * Wraps one ParamFilterItem made from a ChannelBlendAltPreset, together with the MaskFilter that
 * draws it. apply sends a key either to the renderer, for blend mode, rotation and flip, or to a
 * matching IntRange port of the effect. render then draws the current state onto a bitmap.
 */
package avalon.selfiecam.render;

import android.content.Context;
import android.graphics.Bitmap;

import avalon.selfiecam.presets.ChannelBlendAltPreset;
import avalon.selfiecam.filters.core.IntRange;
import avalon.selfiecam.filters.core.ParamFilterItem;

import com.ralveno.filters.MaskFilter;

import java.util.List;

public class FilterController {

    private MaskFilter renderer;
    private ParamFilterItem effect;

    /**
     * The overlay renderer is always built for stills; live preview also calls prepareLive on that
     * same renderer.
     */
    public FilterController(ChannelBlendAltPreset preset, int width, int height, Context context,
                            boolean isCameraLivePreview) {
        // The preset's createFilter must return a ParamFilterItem; any other type throws
        // ClassCastException here.
        effect = (ParamFilterItem) preset.createFilter(context, width, height);
        renderer = new MaskFilter(width, height, effect, context);

        if (isCameraLivePreview) {
            renderer.prepareLive(width, height, effect, context);
        }
    }

    public Bitmap render(Bitmap bitmap) {
        return renderer.applyToBitmap(bitmap);
    }

    public ParamFilterItem getEffect() {
        return effect;
    }


    /**
     * width and height are used only for a blend mode change, and value only for a port key. When
     * the effect is null, every call does nothing.
     */
    public void apply(int width, int height, int value, String key) {
        if (effect != null) {

            // Keys carry their argument after a separator: "blendmode_x", "rotation_x", "flip_x"
            if (key.startsWith("blendmode")) {
                // Index 10 skips "blendmode" plus one separator, so "blendmode_screen" gives
                // "screen". A key of exactly "blendmode" throws StringIndexOutOfBoundsException.
                String blend = key.substring(10);
                renderer.updateMask(width, height, blend);
                return;
            } else if (key.startsWith("rotation")) {
                // Index 9 skips "rotation" plus the separator, so "rotation_90" gives "90".
                String rotate = key.substring(9);
                renderer.rotate(rotate);
                return;
            } else if (key.startsWith("flip")) {
                // Index 5 skips "flip" plus the separator, so "flip_h" gives "h".
                String flip = key.substring(5);
                renderer.flip(flip);
                return;
            } else {
                // Any other key sets the first port whose key matches, ignoring case; if nothing
                // matches, the ports stay unchanged.
                List<IntRange> params = effect.getPorts();
                for (IntRange p : params) {
                    if (p.getKey().equalsIgnoreCase(key)) {
                        p.setValue(value);
                        break;
                    }
                }
            }
        }
    }

    public MaskFilter getRenderer() {
        return renderer;
    }
}
