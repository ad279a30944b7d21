/*
 * Wraps a ClarityFilter: bitmap and Mat work is passed straight to it. configure builds the
 * filter's Settings from the MagicConfig, points it at two temp image paths under the storage base
 * path, creates the processor and removes any leftover temp files. releaseBuffers frees the
 * processor and deletes those files again. configure must run before the apply methods or
 * releaseBuffers, since processor and context are set only there. prepareLive returns false, so
 * live mode is not offered.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.MagicConfig;
import avalon.selfiecam.filters.core.config.Settings;
import avalon.selfiecam.render.clahe.ClarityFilter;
import avalon.selfiecam.utils.FilterUtils;
import avalon.selfiecam.utils.StorageUtils;

import com.ralveno.filters.BaseFilter;

import java.io.File;

import org.opencv.core.Mat;

public class MagicFilter extends BaseFilter{

    Settings magicParams;
    MagicConfig magicSettings;
    Context context;
    String filterName = "Magic";
    int width;
    int height;
	
	ClarityFilter processor;
	
	@Override
	public Mat applyToMat(Mat image) {
		// processor is null until configure has run.
		return processor.applyToMat(image);
		
	}

	@Override
	public Bitmap applyToBitmap(Bitmap inImage) {
        Log.i("ImageFilterMagicWrap", "mageFilterMagicWrapper apply called");

		return processor.applyToBitmap(inImage);
		
	}

	@Override
	public Object applyToObject(Object params) {
		
		// The value returned by prepareFrame is not used, and this method returns null.
		FilterUtils.prepareFrame(magicSettings,width, height, previewWidth, previewHeight, params);
		
		return null;
		
	}

	@Override
	public boolean configure(int width, int height, FilterItem settings, Context context) {
		filterName = "Magic";
		this.width = width;
        this.height = height;
		magicSettings = (MagicConfig)settings;
        this.context = context;
		
		// Settings are copied from the MagicConfig, then mode and options are applied in that order
		// before the filter is built.
		magicParams = new Settings("magic", magicSettings.getTarget(), magicSettings.getSource(), magicSettings.getFallback());
        
		// Limit and ratio are copied from the config before the processor is constructed, so later
		// config changes need another configure.
		magicParams.setLimit(magicSettings.getLimit());
		magicParams.setRatio(magicSettings.getRatio());
		
		magicParams.setFirstTempPath(StorageUtils.getBasePath(context)+"temp_clahe_1.png");
        magicParams.setSecondTempPath(StorageUtils.getBasePath(context)+"temp_clahe_2.png");
		
		processor = new ClarityFilter(width, height, magicParams);
		
		// Removing the files after the processor is built means no temp file from an earlier run
		// is present when processing starts.
		if(new File(StorageUtils.getBasePath(context)+"temp_clahe_1.png").exists())
            new File(StorageUtils.getBasePath(context)+"temp_clahe_1.png").delete();
        if(new File(StorageUtils.getBasePath(context)+"temp_clahe_2.png").exists())
            new File(StorageUtils.getBasePath(context)+"temp_clahe_2.png").delete();
		
		Log.i("ImageFilterMagicWrap", "mageFilterMagicWrapper initialized");
		
		return true;
		
	}

	@Override
	public boolean releaseBuffers() {
		// The processor's buffers are released before its temp files are removed.
		processor.releaseBuffers();

        if(new File(StorageUtils.getBasePath(context)+"temp_clahe_1.png").exists())
            new File(StorageUtils.getBasePath(context)+"temp_clahe_1.png").delete();
		if(new File(StorageUtils.getBasePath(context)+"temp_clahe_2.png").exists())
            new File(StorageUtils.getBasePath(context)+"temp_clahe_2.png").delete();
		
		return true;
		
	}

	@Override
	public boolean prepareLive(int width, int height, FilterItem settings, Context context) {
		return false;
	}
	@Override
	public boolean releaseLive() {
		
		return super.releaseLive();
	}
	
}
