/*
 * Picks one blend-mode implementation by the Control's name and forwards every apply, configure,
 * live and release call to it. The constructor, configure and prepareLive each store the size,
 * Control and Context, then build a fresh delegate from the Control's current name.
 * changeBlendMode swaps the delegate at run time by renaming that same Control. Calls that reach
 * the delegate assume one has been built, so construction or configure must come first.
 */
package avalon.selfiecam.filters.edit.channelblend;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.config.Control;
import avalon.selfiecam.utils.FilterUtils;

import com.ralveno.filters.BaseFilter;
import com.ralveno.filters.ImageFilter;

import org.opencv.core.Mat;

public class ChannelBlendFilter extends BaseFilter implements BlendFilter {

	private Control params ;
	String blendName;
	private ImageFilter delegate;
	static String filterName = "Image Filter ChannelBlend";
	int width, height;
	Context context;

	public ChannelBlendFilter(){

	}

	/**
	 * Builds and configures the delegate at once, so a filter made this way is ready to apply.
	 */
	public ChannelBlendFilter(int width, int height,  Control params , Context context) {
		blendName = "ChannelBlend";
		this.params = params;
		this.width= width;
		this.height = height;
		this.context = context;
		setDelegate(createFilter(params));
		delegate.configure(width, height, params, context);
	}

	/**
	 * Matches the Control's name against twenty blend modes ignoring case, so "overlay" and
	 * "OVERLAY" both give ImageFilterOverlay, and any other name yields null. Each candidate is
	 * built from the current width, height, params and context fields.
	 */
	private ImageFilter createFilter(Control params) {
		return 
				params.getName().equalsIgnoreCase("MULTIPLY") ? new ImageFilterMultiply(width, height, params, context) :
					params.getName().equalsIgnoreCase("OVERLAY") ? new ImageFilterOverlay(width, height, params, context) :
						params.getName().equalsIgnoreCase("SCREEN") ? new ImageFilterScreen(width, height, params, context) :
							params.getName().equalsIgnoreCase("SOFTLIGHT") ? new ImageFilterSoftLight(width, height, params, context) :
								params.getName().equalsIgnoreCase("VIVIDLIGHT") ? new ImageFilterVividLight(width, height, params, context) :
									params.getName().equalsIgnoreCase("COLORBURN") ? new ImageFilterColorBurn(width, height, params, context) :
										params.getName().equalsIgnoreCase("LIGHTEN") ? new ImageFilterLighten(width, height, params, context) :
											params.getName().equalsIgnoreCase("DARKEN") ? new ImageFilterDarken(width, height, params, context) :
												params.getName().equalsIgnoreCase("HARDLIGHT") ? new ImageFilterHardLight(width, height, params, context) :
													params.getName().equalsIgnoreCase("HARDMIX") ? new ImageFilterHardMix(width, height, params, context) :
														params.getName().equalsIgnoreCase("COLORDODGE") ? new ImageFilterColorDodge(width, height, params, context) :
															params.getName().equalsIgnoreCase("LINEARDODGE") ? new ImageFilterLinearDodge(width, height, params, context) :
																params.getName().equalsIgnoreCase("PINLIGHT") ? new ImageFilterPinLight(width, height, params, context) :
																	params.getName().equalsIgnoreCase("LINEARLIGHT") ? new ImageFilterLinearLight(width, height, params, context) :
																		params.getName().equalsIgnoreCase("DIFFERENCE") ? new ImageFilterDifference(width, height, params, context) :
																			params.getName().equalsIgnoreCase("EXCLUSION") ? new ImageFilterExclusion(width, height, params, context) :
																				params.getName().equalsIgnoreCase("SUBTRACT") ? new ImageFilterSubtract(width, height, params, context) :
																					params.getName().equalsIgnoreCase("LINEARBURN") ? new ImageFilterLinearBurn(width, height, params, context) :
																						params.getName().equalsIgnoreCase("NORMAL") ? new ImageFilterNormal(width, height, params, context) :
																							params.getName().equalsIgnoreCase("DIVIDE") ? new ImageFilterDivide(width, height, params, context) :
																								null;

	}


	@Override
	public Bitmap applyToBitmap(Bitmap input) {
		// Gives null when no delegate exists instead of passing the bitmap through.
		return delegate != null ? delegate.applyToBitmap(input) : null;
	}

 
	@Override
	public Object applyToObject(Object descriptor) {
		// previewWidth and previewHeight are inherited from BaseFilter. Exceptions from the delegate
		// are printed and give a null result.
		descriptor = FilterUtils.prepareFrame(params, width, height, previewWidth, previewHeight, descriptor);
		 if (delegate != null) try{
		 return delegate.applyToObject(descriptor);
		 } catch(Exception e)	{
			 e.printStackTrace();
		 }
		 return null;
	}

	@Override
	public Mat applyToMat(Mat input) {
		return delegate != null ? delegate.applyToMat(input) : null;
	}

	@Override
	public void releaseMask() {
		((BlendFilter)delegate).releaseMask();
	}

	/**
	 * Renames the shared Control first because createFilter reads the name from it, and frees the
	 * old delegate's image and mask before building the new one. The width and height fields stay
	 * as they were: the new delegate is built with the stored size and then configure gives it the
	 * passed size. For example, stored 720×1280 and passed 1080×1920 leaves the delegate at
	 * 1080×1920.
	 */
	public void changeBlendMode(int width, int height, String name) {
		params.setName(name);
			delegate.releaseBuffers();
			delegate = null;
			setDelegate(createFilter(params));
			delegate.configure(width, height, params, context);
		
		Log.i(filterName, "changing blend mode to "+ name);

	}

	public void setDelegate(ImageFilter delegate) {
		this.delegate = delegate;
	}

	@Override
	public boolean configure(int w, int h, FilterItem param, Context con) {
		blendName = "ChannelBlend";
		params = (Control)param;
		this.width = w;
		this.height = h;
		this.context = con;
		setDelegate(createFilter(params));
		delegate.configure(width, height, params, context);
		return true;
	}

	@Override
	public boolean releaseBuffers() {
		if(delegate != null) delegate.releaseBuffers();
		return false;
	} 
	@Override
	public boolean prepareLive(int width, int height, FilterItem params, Context context) {
		this.blendName = "ChannelBlend";
		this.params = (Control)params;
		this.width = width;
		this.height = height;
		this.context = context;
		setDelegate(createFilter(this.params));
		delegate.prepareLive(width, height, this.params, context);
		return true;
	}
	
	@Override
	public boolean releaseLive() {
		// Ends the delegate's live mode before the base class's own teardown, whose result is
		// returned.
		if(delegate != null) delegate.releaseLive();
		  return super.releaseLive();
	}

	public ImageFilter getDelegate() {
		return delegate;
	}

}
