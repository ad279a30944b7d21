/*
 * Gathers a set of optional effect presets and turns them into one FilterGroup. collectEffects
 * puts every non-null preset, from the four lists and the single fields, into a SparseArray keyed
 * by the preset's getMode() value. createFilter then asks each entry in that array for its own
 * FilterItem and wraps them all in a group named "Fx". The group's output path is the secondary
 * path inherited from FilterSettings.
 */
package avalon.selfiecam.model;

import android.content.Context;
import android.util.SparseArray;

import avalon.selfiecam.presets.AwbPreset;
import avalon.selfiecam.presets.BinPreset;
import avalon.selfiecam.presets.BlurPreset;
import avalon.selfiecam.presets.ChannelBlendPreset;
import avalon.selfiecam.presets.ChannelMixerPreset;
import avalon.selfiecam.presets.ClaheBasicPreset;
import avalon.selfiecam.presets.ClahePreset;
import avalon.selfiecam.presets.ColorOverlayPreset;
import avalon.selfiecam.presets.GaussianBlurPreset;
import avalon.selfiecam.presets.GlowPreset;
import avalon.selfiecam.presets.GrayPreset;
import avalon.selfiecam.presets.HighPassPreset;
import avalon.selfiecam.presets.HueSaturationPreset;
import avalon.selfiecam.presets.LevelAdjustPreset;
import avalon.selfiecam.presets.LutPreset;
import avalon.selfiecam.presets.MagicPreset;
import avalon.selfiecam.presets.MapPreset;
import avalon.selfiecam.presets.SharpnessPreset;
import avalon.selfiecam.presets.VibrancePreset;
import avalon.selfiecam.filters.core.FilterGroup;
import avalon.selfiecam.filters.core.FilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * As both a settings object and an EffectFactory, an EffectSet can itself be handed anywhere a
 * single factory is expected, yet it produces a whole group.
 */
public class EffectSet extends FilterSettings implements EffectFactory {

    /**
     * A null list is skipped, and an empty list adds nothing.
     */
    private List<BinPreset> levels;
    private List<ChannelBlendPreset> curves;
    private List<MapPreset> frames;
    private List<GaussianBlurPreset> grains;

    /**
     * A single preset left null is not included. The field names do not fix which slot a preset
     * takes: only its getMode() value decides that.
     */
    private AwbPreset brightness;
    private ClaheBasicPreset contrast;
    private GaussianBlurPreset grain;
    private HueSaturationPreset shadows;
    private MagicPreset bloom;
    private SharpnessPreset border;
    private ChannelMixerPreset hue;
    private HighPassPreset glow;
    private MapPreset frame;
    private ColorOverlayPreset sharpness;
    private LevelAdjustPreset sketch;
    private LutPreset highlights;
    private GrayPreset vignette;
    private VibrancePreset lensFlare;
    private GlowPreset warmth;
    private ClahePreset exposure;
    private BlurPreset tint;

    public SparseArray<EffectFactory> collectEffects() {
        // Flatten the internal object structure into an array
        SparseArray<EffectFactory> s = new SparseArray<EffectFactory>();

        if (levels != null && levels.size() >= 0) {
            for (BinPreset b : levels) {
                // put replaces any entry already stored under the same key, so presets sharing a
                // mode leave only the one added last. The single fields below are added after the
                // lists, so they win over list entries with the same mode.
                s.put(b.getMode(), b);
            }
        }
        if (curves != null && curves.size() >= 0) {
            for (ChannelBlendPreset b : curves) {
                s.put(b.getMode(), b);
            }
        }

        if (frames != null && frames.size() >= 0) {
            for (MapPreset b : frames) {
                s.put(b.getMode(), b);
            }
        }

        if (grains != null && grains.size() >= 0) {
            for (GaussianBlurPreset b : grains) {
                s.put(b.getMode(), b);
            }
        }

        if (brightness != null) {
            s.put(brightness.getMode(), brightness);
        }
        if (contrast != null) {
            s.put(contrast.getMode(), contrast);
        }
        if (grain != null) {
            s.put(grain.getMode(), grain);
        }
        if (shadows != null) {
            s.put(shadows.getMode(), shadows);
        }
        if (bloom != null) {
            s.put(bloom.getMode(), bloom);
        }
        if (border != null) {
            s.put(border.getMode(), border);
        }

        if (hue != null) {
            s.put(hue.getMode(), hue);
        }
        if (glow != null) {
            s.put(glow.getMode(), glow);
        }
        if (frame != null) {
            s.put(frame.getMode(), frame);
        }

        if (sharpness != null) {
            s.put(sharpness.getMode(), sharpness);
        }
        if (sketch != null) {
            s.put(sketch.getMode(), sketch);
        }
        if (highlights != null) {
            s.put(highlights.getMode(), highlights);
        }
        if (vignette != null) {
            s.put(vignette.getMode(), vignette);
        }

        if (lensFlare != null) {
            s.put(lensFlare.getMode(), lensFlare);
        }

        if (warmth != null) {
            s.put(warmth.getMode(), warmth);
        }

        if (exposure != null) {
            s.put(exposure.getMode(), exposure);
        }

        if (tint != null) {
            s.put(tint.getMode(), tint);
        }
        return s;
    }

    @Override
    public FilterItem createFilter(Context context, int width, int height) {
        // SparseArray keeps its keys sorted, so valueAt(i) walks the presets from the lowest mode
        // upward. For example, modes 7, 2 and 5 come out as 2, 5, 7.
        SparseArray<EffectFactory> s = collectEffects();
        // An empty set gives a size of 0 and a group with no items.
        int size = s.size();

        FilterGroup path = new FilterGroup("Fx");
        List<FilterItem> effects = new ArrayList<FilterItem>();
        // Effects are applied in the order of their modes, lowest first
        for (int i = 0; i < size; i++) {
            EffectFactory ef = s.valueAt(i);
            // Each preset receives the same context and dimensions as the whole set.
            effects.add(ef.createFilter(context, width, height));
        }

        path.setItems(effects);
        // Only the output path is set here; the input path and the other FilterSettings fields are
        // not copied onto the group.
        path.setOutputPath(getSecondaryPath());
        return path;
    }

}
