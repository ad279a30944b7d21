/*
 * Builds a FilterGroup from an EffectSet and collects every IntRange parameter that its items
 * expose. The group is then handed to a GroupFilterRenderer, which does the drawing. setParam
 * changes those same IntRange objects by key, and render passes bitmaps through the renderer.
 */
package avalon.selfiecam.render;

import android.content.Context;
import android.graphics.Bitmap;

import avalon.selfiecam.model.EffectSet;
import avalon.selfiecam.filters.core.FilterGroup;
import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.IntRange;

import com.ralveno.filters.GroupFilterRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one rendered effect and a set of parameters.
 */
public class EffectRenderer {

    private GroupFilterRenderer renderer;
    private FilterGroup group;
    private List<IntRange> params;

    public EffectRenderer(EffectSet effect, int width, int height, Context context,
                          boolean isCameraLivePreview) {
        // The cast holds because EffectSet.createFilter returns a FilterGroup.
        group = (FilterGroup) effect.createFilter(context, width, height);

        params = new ArrayList<IntRange>();
        // Items whose getPorts() returns null contribute no parameters.
        for (FilterItem f : group.getItems()) {
            if (f.getPorts() != null)
                params.addAll(f.getPorts());
        }
        // Live preview uses the no-argument constructor followed by setupLive; stills pass the
        // group to the constructor.
        if (isCameraLivePreview) {
            renderer = new GroupFilterRenderer();
            renderer.setupLive(width, height, group, context);

        } else {
            renderer = new GroupFilterRenderer(width, height, group, context);
        }

    }

    public Bitmap render(Bitmap bitmap) {
        return renderer.applyFilter(bitmap);
    }

    public FilterGroup getGroup() {
        return group;
    }

    /**
     * Only the first parameter whose key matches, ignoring case, is changed. An unknown key
     * changes nothing, and when several filters share a key, only the first one is updated.
     */
    public void setParam(int value, String key) {
        for (IntRange p : params) {
            if (p.getKey().equalsIgnoreCase(key)) {
                p.setValue(value);
                break;
            }
        }
    }
}
