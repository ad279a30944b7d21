/*
 * Warms or cools an image through a colour lookup table built from the config port value. The
 * table is three 256-entry channel curves, 768 values in all, wrapped in a CurveTable and passed
 * to ImageFilterBin, which does the pixel work. configure builds the table, and each apply method
 * rebuilds it from the current settings. Only the bitmap path forwards an output path; prepareLive
 * returns false.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.TemperatureConfig;
import avalon.selfiecam.filters.core.config.CurveTable;
import avalon.selfiecam.utils.FilterUtils;

import com.ralveno.filters.BaseFilter;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;

public class TemperatureFilter extends BaseFilter{

	private int width;
	private int height;

	private TemperatureConfig settings;
    private int[] lookupTable = new int[256*3];

	private String filterType = "tempreature";
	
	public TemperatureFilter(){
		
		
	}
	
	// Builds three 256-entry channel tables; the shifted table goes to the first two channels for a positive value, to the last one for a negative value
	private int[] buildLookupTable(TemperatureConfig config) {
        int pct = config.getPort().getValue();
        List<Integer> rs = new ArrayList<Integer>();
        List<Integer> ls = new ArrayList<Integer>();
        List<Integer> list = new ArrayList<Integer>();
        
        // Identity curve: entry i maps to i.
        for(int i = 0; i < 256; i++) {
        	list.add(i);
        }
        
        for(int i = 0; i < 256; i++) {
                // Only the magnitude of the value shifts the curve; its sign chooses the channels.
                // For 30, entry 10 becomes 40, and 240 becomes 270 before clampColor.
                int where = i + Math.abs(pct);
            rs.add(FilterUtils.clampColor(where));
        }
        
        if(pct > 0){
        	ls.addAll(rs);
        	ls.addAll(rs);
        	ls.addAll(list);
        }else if(pct < 0){
            ls.addAll(list);
            ls.addAll(list);
            ls.addAll(rs);
        }else if(pct ==  0){
        	ls.addAll(list);
        	ls.addAll(list);
        	ls.addAll(list);
        }
        
        Integer[] itsf = ls.toArray(new Integer[0]);
        // Unboxes the list into the int array that CurveTable takes.
        int[] res = org.apache.commons.lang3.ArrayUtils.toPrimitive(itsf);
        return res;
    }

	
	@Override
	public Bitmap applyToBitmap(Bitmap image) {

        lookupTable = buildLookupTable(settings);
		
		CurveTable params = new CurveTable("bin", lookupTable);
        if(settings.getOutputPath() != null){
            params.setOutputPath(settings.getOutputPath());
        }

		ImageFilterBin filter = new ImageFilterBin(width, height, params);
		
		image = filter.applyToBitmap(image);
		
		return image;
		
	}

	@Override
	public Object applyToObject(Object image) {
		
		image = FilterUtils.prepareFrame(settings,width, height, previewWidth, previewHeight, image);
		
		return null;
		
	}

	@Override
	public Mat applyToMat(Mat image) {
        lookupTable = buildLookupTable(settings);

		CurveTable params = new CurveTable("bin", lookupTable);
		
		// The Mat path uses the image's own size instead of the configured width and height.
		ImageFilterBin filter = new ImageFilterBin(image.cols(), image.rows(), params);
		
		image = filter.applyToMat(image);
		
		return image;
	}

	@Override
	public boolean configure(int width, int height, FilterItem settings, Context context) {
		filterType = "tempreature";
		this.width = width;
		this.height = height;
		setSettings((TemperatureConfig)settings);

        // Built here too, so the table matches the settings right after configure.
        lookupTable = buildLookupTable(this.settings);
		
		return true;
		
	}

	@Override
	public boolean releaseBuffers() {
		
		return false;
	}

	@Override
	public boolean prepareLive(int width, int height, FilterItem settings, Context context) {
		return false;
	}
	
	@Override
	public boolean releaseLive() {
		
		return super.releaseLive();
	}

	public void setSettings(TemperatureConfig config) {
		settings = config;
	}

}
