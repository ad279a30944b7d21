/*
 * Turns each item of a FilterGroup into the ImageFilter for its type and runs a Bitmap through the
 * resulting filters in the group's order. build fills two parallel lists, the items and their
 * filters, keeping only the filters that accept configure (stills) or prepareLive (preview).
 * applyFilter then walks both lists by index: it runs filter i, and if item i names an output
 * file, it reloads the image from that file. The live flag decides whether applyFilter rebuilds
 * the chain and releases buffers. A group, set by the four-argument constructor or by setupLive,
 * must be present before applyFilter is called.
 */
package com.ralveno.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import avalon.selfiecam.filters.core.BlendFilterItem;
import avalon.selfiecam.filters.core.FilterGroup;
import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.ParamFilterItem;
import avalon.selfiecam.filters.core.ValueFilterItem;
import avalon.selfiecam.filters.core.config.Adjustment;
import avalon.selfiecam.filters.core.config.AwbConfig;
import avalon.selfiecam.filters.core.config.CombineLayersConfig;
import avalon.selfiecam.filters.core.config.Control;
import avalon.selfiecam.filters.core.config.CurveTable;
import avalon.selfiecam.filters.core.config.GrayConfig;
import avalon.selfiecam.filters.core.config.HighPassConfig;
import avalon.selfiecam.filters.core.config.MagicConfig;
import avalon.selfiecam.filters.core.config.MedianBlurConfig;
import avalon.selfiecam.filters.core.config.Pair;
import avalon.selfiecam.filters.core.config.TemperatureConfig;
import avalon.selfiecam.filters.edit.channelblend.ChannelBlendFilter;

import com.ralveno.filters.edit.GrayFilter;
import com.ralveno.filters.edit.ImageFilterAWB;
import com.ralveno.filters.edit.ImageFilterBin;
import com.ralveno.filters.edit.ImageFilterClahe;
import com.ralveno.filters.edit.ImageFilterCombineLayers;
import com.ralveno.filters.edit.ImageFilterGlow;
import com.ralveno.filters.edit.ImageFilterHighPass;
import com.ralveno.filters.edit.MagicFilter;
import com.ralveno.filters.edit.MedianBlurFilter;
import com.ralveno.filters.edit.SaturationFilter;
import com.ralveno.filters.edit.TemperatureFilter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the items of a FilterGroup as one chain of filters, in the group's order. Stills build,
 * configure and release the chain on every applyFilter; live preview prepares it once.
 */
public class GroupFilterRenderer {
	static String TAG = "GroupFilterRenderer";

	private int width, height;
	private FilterGroup group;
	private Context context;
	/**
	 * Set only by setupLive and never cleared, so once a renderer has gone live, applyFilter stops
	 * rebuilding and releasing for good.
	 */
	private boolean live;
	/**
	 * items and filters must stay the same length and index-aligned: applyFilter reads
	 * items.get(i) for the output path of filters.get(i), so build adds to both only together.
	 */
	private List<FilterItem> items = new ArrayList<FilterItem>();
	private List<ImageFilter> filters = new ArrayList<ImageFilter>();

	/**
	 * Leaves group null; build reads group.getItems(), so setupLive or the other constructor must
	 * supply a group first.
	 */
	public GroupFilterRenderer() {
	}

	/**
	 * Stores the size, group and context for still work; the filters are built from them on each
	 * applyFilter, not here.
	 */
	public GroupFilterRenderer(int width, int height, FilterGroup group, Context context) {
		this.width = width;
		this.height = height;
		this.group = group;
		this.context = context;
	}

	/**
	 * Items whose filter cannot run live are left out of the chain.
	 */
	public void setupLive(int width, int height, FilterGroup group, Context context) {
		this.width = width;
		this.height = height;
		this.group = group;
		this.context = context;
		live = true;
		build();
	}

	/**
	 * An item that names an output file leaves its result there, so the chain goes on from that
	 * file. A filter that gives null ends the chain with null. The group's output path, if any,
	 * receives the final image.
	 */
	public Bitmap applyFilter(Bitmap bitmap) {
		if (!live)
			build();
		// The null check in the loop condition stops the chain at the first filter that returns
		// null, so no later filter is handed null.
		for (int i = 0; i < filters.size() && bitmap != null; i++) {
			bitmap = filters.get(i).applyToBitmap(bitmap);
			String output = items.get(i).getOutputPath();
			if (bitmap != null && output != null) {
				// The reloaded image is decoded mutable, as the next filter may draw on it in
				// place; if decoding fails, saved is null and the filter's own result carries on.
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inMutable = true;
				Bitmap saved = BitmapFactory.decodeFile(output, o);
				if (saved != null)
					bitmap = saved;
			}
		}
		// Still mode releases every filter's buffers after each run, since build makes fresh
		// filters on the next call; live filters keep theirs between frames.
		if (!live)
			for (ImageFilter filter : filters)
				filter.releaseBuffers();
		if (bitmap != null && group.getOutputPath() != null) {
			try {
				FileOutputStream out = new FileOutputStream(group.getOutputPath());
				// PNG is lossless, so the quality argument of 100 has no effect on the written
				// pixels.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	private void build() {
		// Clearing first keeps repeated builds from appending a second copy of the chain.
		items.clear();
		filters.clear();
		for (FilterItem item : group.getItems()) {
			ImageFilter filter = createFilter(item);
			if (filter == null) {
				Log.w(TAG, "no filter for " + item.getClass().getSimpleName());
				continue;
			}
			// Only BaseFilter subclasses get the size written into their fields; other filters
			// receive it only through the configure or prepareLive arguments.
			if (filter instanceof BaseFilter) {
				((BaseFilter) filter).previewWidth = width;
				((BaseFilter) filter).previewHeight = height;
			}
			// A filter that returns false is dropped without a log line, unlike an item with no
			// filter at all.
			if (live ? filter.prepareLive(width, height, item, context)
					: filter.configure(width, height, item, context)) {
				items.add(item);
				filters.add(filter);
			}
		}
	}

	/**
	 * The filter that runs each kind of item; null for the items no filter implements.
	 */
	private ImageFilter createFilter(FilterItem item) {
		// The first matching instanceof test wins, so if an item's class passed more than one
		// test, the earlier line would choose its filter.
		if (item instanceof AwbConfig) return new ImageFilterAWB();
		if (item instanceof CurveTable) return new ImageFilterBin();
		if (item instanceof Control) return new ChannelBlendFilter();
		// MaskFilter takes the renderer's current width, height and context when it is created,
		// before configure or prepareLive is called.
		if (item instanceof ParamFilterItem) return new MaskFilter(width, height, (ParamFilterItem) item, context);
		if (item instanceof Adjustment) return new ImageFilterClahe();
		if (item instanceof ValueFilterItem) return new ImageFilterGlow();
		if (item instanceof GrayConfig) return new GrayFilter();
		if (item instanceof HighPassConfig) return new ImageFilterHighPass();
		if (item instanceof Pair) return new SaturationFilter();
		if (item instanceof MagicConfig) return new MagicFilter();
		if (item instanceof TemperatureConfig) return new TemperatureFilter();
		if (item instanceof MedianBlurConfig) return new MedianBlurFilter();
		if (item instanceof CombineLayersConfig) return new ImageFilterCombineLayers();
		if (item instanceof BlendFilterItem) return new VignetteFilter();
		return null;
	}
}
