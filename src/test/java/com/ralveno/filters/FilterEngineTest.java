/*
 * Runs the filter engine under Robolectric with OpenCV's natives loaded once for the whole class,
 * and checks pixel values rather than comparing images. Most tests start from the synthetic
 * picture photo() or from small uniform Mats, run them through a filter, an effect file or a
 * Gson-parsed preset, and sample known coordinates. Effect files and input pictures are written
 * into StorageUtils.getBasePath, where the presets look for input.png. The effect-file test
 * depends on call order, since "apply" renders whatever the last "execute" loaded. spread measures
 * how far a colour is from grey, and save keeps PNGs under target/filters for viewing.
 */
package com.ralveno.filters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import org.robolectric.RuntimeEnvironment;

import avalon.selfiecam.ads.EffectFileRenderer;
import avalon.selfiecam.filters.core.BlendFilterItem;
import avalon.selfiecam.filters.core.FilterGroup;
import avalon.selfiecam.filters.core.FilterItem;
import avalon.selfiecam.filters.core.IntRange;
import avalon.selfiecam.filters.core.ParamFilterItem;
import avalon.selfiecam.filters.core.config.Adjustment;
import avalon.selfiecam.filters.core.config.Control;
import avalon.selfiecam.filters.core.config.GrayConfig;
import avalon.selfiecam.filters.edit.channelblend.*;
import avalon.selfiecam.model.DoubleParamSpec;
import avalon.selfiecam.model.EffectSet;
import avalon.selfiecam.model.FloatParamSpec;
import avalon.selfiecam.model.IntParamSpec;
import avalon.selfiecam.presets.ChannelBlendAltPreset;
import avalon.selfiecam.presets.GrayPreset;
import avalon.selfiecam.utils.StorageUtils;

import com.google.gson.Gson;
import com.ralveno.filters.artistic.ImageFilterBasicArtistic;
import com.ralveno.filters.edit.GrayFilter;
import com.ralveno.filters.edit.MedianBlurFilter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FilterEngineTest {

	/**
	 * Every test builds Mats, so a false return from initDebug fails the class here instead of in
	 * each test.
	 */
	@BeforeClass
	public static void loadOpenCV() {
		assertTrue(OpenCVLoader.initDebug());
	}

	private final Context context = RuntimeEnvironment.getApplication();

	/** A small photo-like picture: a colour gradient with a dark box and a white disc. */
	static Bitmap photo() {
		// Fixed layout that the tests sample. A diagonal gradient runs from (250,200,120) top-left
		// to (120,180,250) bottom-right. The dark box spans x 15..55, y 20..70. The white disc is
		// centred at (85,45) with radius 18.
		Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Paint p = new Paint();
		p.setShader(new LinearGradient(0, 0, 120, 90, Color.rgb(250, 200, 120), Color.rgb(120, 180, 250), Shader.TileMode.CLAMP));
		c.drawRect(0, 0, 120, 90, p);
		// The shader has to be cleared, or it would keep painting the gradient over the colours
		// set below.
		p.setShader(null);
		p.setColor(Color.rgb(30, 70, 40));
		c.drawRect(15, 20, 55, 70, p);
		p.setColor(Color.WHITE);
		c.drawCircle(85, 45, 18, p);
		return b;
	}

	/**
	 * Output path is relative to the working directory. mkdirs lets the first save succeed, and
	 * nothing reads these files back.
	 */
	static void save(Bitmap b, String name) throws Exception {
		new File("target/filters").mkdirs();
		FileOutputStream out = new FileOutputStream("target/filters/" + name + ".png");
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/**
	 * Returns the full path, which renderEffect takes as the effect file to load.
	 */
	String write(String name, String text) throws Exception {
		String path = StorageUtils.getBasePath(context) + name;
		FileOutputStream out = new FileOutputStream(path);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return path;
	}

	/**
	 * Largest channel minus smallest, so 0 means grey. For rgb(250,200,120) it gives 250-120 =
	 * 130.
	 */
	static int spread(int c) {
		int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
		return Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b));
	}

	@Test
	public void artisticFilterGivesFlatTonesAndOutlines() throws Exception {
		Mat rgba = new Mat();
		Utils.bitmapToMat(photo(), rgba);
		Mat gray = new Mat();
		Imgproc.cvtColor(rgba, gray, Imgproc.COLOR_RGBA2GRAY);
		Mat out = new Mat(gray.rows(), gray.cols(), CvType.CV_8UC1);
		// out starts all white, so any pixel the filter leaves alone reads 255.
		out.setTo(new Scalar(255));
		// the camera's arguments for a 400 px frame
		new ImageFilterBasicArtistic().apply(gray, out, new Mat(), new Mat(), new Mat(), new Mat(),
				128, 100, 200, 120, 180, 10, 5, 5);
		Bitmap shown = Bitmap.createBitmap(out.cols(), out.rows(), Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(out, shown);
		save(shown, "artistic");

		byte[] px = new byte[(int) out.total()];
		out.get(0, 0, px);
		Set<Integer> tones = new HashSet<Integer>();
		for (byte v : px) tones.add(v & 0xff);
		// Every tone must be black, darkTone 10, the middle 128 or white, and black outlines must
		// appear somewhere.
		assertTrue(tones.toString(), Set.of(0, 10, 128, 255).containsAll(tones));
		assertTrue(tones.contains(0));
		// the dark box is flat darkTone inside, outlined in black at its border
		assertEquals(10, (int) out.get(45, 35)[0]);
		assertEquals(0, (int) out.get(20, 35)[0]);
		assertEquals(255, (int) out.get(45, 85)[0]);
	}

	@Test
	public void effectFileTurnsPhotoGrayThenChangesSaturation() throws Exception {
		Bitmap photo = photo();
		Mat bgr = new Mat();
		Utils.bitmapToMat(photo, bgr);
		Imgproc.cvtColor(bgr, bgr, Imgproc.COLOR_RGBA2BGR);
		// The gray effect below gets a null bitmap, so the photo reaches it only through this
		// input.png, saved as BGR for imwrite.
		Highgui.imwrite(StorageUtils.getBasePath(context) + "input.png", bgr);
		EffectFileRenderer ads = new EffectFileRenderer();

		String gray = write("gray.json", "{vignette:{mode:1,label:'Gray'}}");
		Bitmap grayed = ads.renderEffect(-1, null, gray, context, null, "execute");
		save(grayed, "effect_gray");
		// Samples in the gradient, the box, the far corner and the disc must all be exactly grey.
		for (int[] xy : new int[][] {{5, 5}, {30, 40}, {110, 80}, {85, 45}}) {
			int c = grayed.getPixel(xy[0], xy[1]);
			assertEquals(0, spread(c));
		}
		// Proves the gradient survived instead of being replaced by one flat grey.
		assertTrue(Color.red(grayed.getPixel(5, 5)) != Color.red(grayed.getPixel(110, 80)));

		// Saturation set to its maximum of 100 with hue unchanged.
		String saturate = write("saturate.json", "{shadows:{mode:1,"
				+ "saturationSource:{key:'saturation',minValue:-100,maxValue:100,defaultValue:100},"
				+ "hueSource:{key:'hue',minValue:-180,maxValue:180,defaultValue:0}}}");
		Bitmap vivid = ads.renderEffect(-1, photo(), saturate, context, null, "execute");
		save(vivid, "effect_saturation");
		for (int[] xy : new int[][] {{5, 5}, {30, 40}, {110, 80}}) {
			// Each sample's spread must grow by half. At (5,5) the spread is near 130, so it must
			// exceed about 195.
			assertTrue(spread(vivid.getPixel(xy[0], xy[1])) > spread(photo.getPixel(xy[0], xy[1])) * 3 / 2);
		}
		// a step that names an output file hands that file on, and the group's output gets the result
		String out = StorageUtils.getBasePath(context) + "out.png";
		// The group-level secondaryPath names out.png, while the inner step carries its own path.
		// The result is both returned and written to out.png, and both copies must be grey.
		String chained = write("chained.json", "{secondaryPath:'" + out + "',vignette:{mode:1,secondaryPath:'x'}}");
		Bitmap fromFile = ads.renderEffect(-1, photo(), chained, context, null, "execute");
		assertEquals(0, spread(fromFile.getPixel(5, 5)));
		assertEquals(0, spread(android.graphics.BitmapFactory.decodeFile(out).getPixel(5, 5)));
		// Loads the saturation effect again so it becomes the last one loaded. Without this call,
		// "apply" would render the chained grey effect.
		ads.renderEffect(-1, photo(), saturate, context, null, "execute");
		// "apply" renders the effect loaded last
		Bitmap again = ads.renderEffect(-1, photo(), null, context, null, "apply");
		assertEquals(vivid.getPixel(30, 40), again.getPixel(30, 40));
	}

	@Test
	public void channelBlendPicksTheFilterOfEachModeName() {
		// Mode names come in mixed case ("overlay", "Screen"), so a pass shows the lookup ignores
		// case.
		Object[][] modes = {
				{"MULTIPLY", ImageFilterMultiply.class}, {"overlay", ImageFilterOverlay.class},
				{"Screen", ImageFilterScreen.class}, {"SOFTLIGHT", ImageFilterSoftLight.class},
				{"VIVIDLIGHT", ImageFilterVividLight.class}, {"COLORBURN", ImageFilterColorBurn.class},
				{"LIGHTEN", ImageFilterLighten.class}, {"DARKEN", ImageFilterDarken.class},
				{"HARDLIGHT", ImageFilterHardLight.class}, {"HARDMIX", ImageFilterHardMix.class},
				{"COLORDODGE", ImageFilterColorDodge.class}, {"LINEARDODGE", ImageFilterLinearDodge.class},
				{"PINLIGHT", ImageFilterPinLight.class}, {"LINEARLIGHT", ImageFilterLinearLight.class},
				{"DIFFERENCE", ImageFilterDifference.class}, {"EXCLUSION", ImageFilterExclusion.class},
				{"SUBTRACT", ImageFilterSubtract.class}, {"LINEARBURN", ImageFilterLinearBurn.class},
				{"NORMAL", ImageFilterNormal.class}, {"DIVIDE", ImageFilterDivide.class}};
		for (Object[] m : modes) {
			// The alpha range is 0..100 starting at 50. The mode name doubles as the assertion
			// message.
			Control c = new Control("ChannelBlend", (String) m[0], "texture.png", new IntRange("alpha", 0, 50, 100), false);
			assertSame((String) m[0], m[1], new ChannelBlendFilter(40, 30, c, context).getDelegate().getClass());
		}
		try {
			// "BURN" matches no mode. The constructor then ends in a NullPointerException, which
			// the test requires.
			new ChannelBlendFilter(40, 30, new Control("ChannelBlend", "BURN", "t.png", null, false), context);
			fail("an unknown mode has no delegate");
		} catch (NullPointerException expected) {
		}
	}

	@Test
	public void unreadableBlendMaskIsTriedAgain() {
		String[] modes = {"LINEARDODGE", "LINEARLIGHT", "HARDLIGHT", "HARDMIX", "LIGHTEN", "LINEARBURN",
				"COLORBURN", "COLORDODGE", "DARKEN", "EXCLUSION", "DIFFERENCE", "DIVIDE", "MULTIPLY", "NORMAL",
				"VIVIDLIGHT", "SOFTLIGHT", "SUBTRACT", "SCREEN", "PINLIGHT", "OVERLAY"};
		for (String mode : modes) {
			// The mask file does not exist for any of the twenty modes.
			ChannelBlendFilter f = new ChannelBlendFilter(40, 30, new Control("ChannelBlend", mode, "missing.png", new IntRange("alpha", 0, 50, 100), false), context);
			assertNull(mode, f.applyToMat(new Mat(30, 40, CvType.CV_8UC4)));
			assertNull(mode, f.applyToBitmap(photo()));
			// Applying a second time must again return null rather than throw, so a failed load is
			// attempted again on each call.
			assertNull(mode, f.applyToBitmap(photo()));
		}
		// a mask that the live release frees is loaded again, here from a file that is gone by then
		String path = StorageUtils.getBasePath(context) + "mask.png";
		for (String mode : new String[] {"SCREEN", "OVERLAY", "DARKEN"}) {
			// Rewritten on every pass because the previous pass deletes it.
			Highgui.imwrite(path, new Mat(30, 40, CvType.CV_8UC4, new Scalar(0, 0, 255, 255)));
			ChannelBlendFilter f = new ChannelBlendFilter(40, 30, new Control("ChannelBlend", mode, path, new IntRange("alpha", 0, 50, 100), false), context);
			try {
				f.applyToBitmap(photo());
				// Reaching the native blend, which this library lacks, is the proof that the mask
				// loaded. The UnsatisfiedLinkError is therefore the expected outcome.
				fail(mode + " blends in the natives, which the library does not hold");
			} catch (UnsatisfiedLinkError loadedAndBlended) {
			}
			new File(path).delete();
			f.releaseLive();
			// After releaseLive frees the mask, the next call loads it again. The file is gone by
			// then, so the result is null.
			assertNull(mode, f.applyToBitmap(photo()));
		}
	}

	@Test
	public void presetPathsAndTitle() {
		Gson gson = new Gson();
		String dir = StorageUtils.getBasePath(context);
		// Gson accepts the unquoted keys and single quotes. Unset fields fall back to the preset's
		// defaults.
		FilterItem plain = gson.fromJson("{label:'Mono'}", GrayPreset.class).createFilter(context, 4, 4);
		assertEquals(dir + "input.png", plain.getInputPath());
		assertNull(plain.getOutputPath());
		assertEquals("Mono", plain.getTitle());
		FilterItem chained = gson.fromJson("{secondaryPath:'/x/out.png',mirrored:true}", GrayPreset.class).createFilter(context, 4, 4);
		// With a secondaryPath, the output path becomes the base input.png, where the next step
		// would read it.
		assertEquals(dir + "input.png", chained.getOutputPath());
		assertTrue(chained.mirrored);
		// the label names the item; it does not replace the mask a ParamFilterItem holds
		ParamFilterItem mask = (ParamFilterItem) gson.fromJson("{label:'Heart',blendMode:'SCREEN',blendPathA:'p.png',blendPathB:'l.png',"
				+ "blendLayer:{key:'layer',minValue:0,maxValue:100,defaultValue:70}}", ChannelBlendAltPreset.class).createFilter(context, 4, 4);
		// blendPathA becomes the portrait mask, the label becomes only the title, and the layer
		// starts at its default of 70.
		assertEquals("p.png", mask.getPortraitMask());
		assertEquals("Heart", mask.getTitle());
		assertEquals(70, mask.getBlendLayer().getValue());
	}

	@Test
	public void paramSpecsStartAtTheirDefaultWithinTheirRange() {
		Gson gson = new Gson();
		IntRange i = gson.fromJson("{key:'k',minValue:0,maxValue:200,defaultValue:80}", IntParamSpec.class).createParam();
		assertEquals("k", i.getKey());
		assertEquals(80, i.getValue());
		// The percentage is taken across the range from its minimum: 0 + 25% of 200 = 50.
		i.setPercent(25);
		assertEquals(50, i.getValue());
		// The float and double specs must also start exactly at their defaults, with a delta of 0.
		assertEquals(0.5f, gson.fromJson("{minValue:-1,maxValue:1,defaultValue:0.5}", FloatParamSpec.class).createParam().getValue(), 0);
		assertEquals(2.5, gson.fromJson("{minValue:1,maxValue:3,defaultValue:2.5}", DoubleParamSpec.class).createParam().getValue(), 0);
	}

	@Test
	public void bitmapAndMatKeepColoursAndAlpha() {
		Bitmap b = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
		b.setPixel(0, 0, Color.argb(255, 250, 20, 5));
		b.setPixel(1, 0, Color.argb(128, 200, 100, 50));
		// The three pixels are opaque, half transparent and fully transparent, to cover every
		// alpha case.
		b.setPixel(2, 0, Color.argb(0, 0, 0, 0));
		Mat m = new Mat();
		Utils.bitmapToMat(b, m);
		assertEquals(CvType.CV_8UC4, m.type());
		// Mat channels come out in R, G, B, A order, not OpenCV's usual BGR.
		assertArrayEquals(new double[] {250, 20, 5, 255}, m.get(0, 0), 0);
		Bitmap back = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
		Utils.matToBitmap(m, back);
		for (int x = 0; x < 3; x++)
			assertEquals(Integer.toHexString(b.getPixel(x, 0)), b.getPixel(x, 0), back.getPixel(x, 0));
		// Passing true undoes premultiplied alpha. The half-transparent pixel comes back as
		// (200,100,50,128) within 2, allowing for rounding.
		Utils.bitmapToMat(b, m, true);
		assertArrayEquals(new double[] {200, 100, 50, 128}, m.get(0, 1), 2);

		Mat gray = new Mat(1, 3, CvType.CV_8UC1, new Scalar(90));
		Utils.matToBitmap(gray, back);
		// A single-channel Mat becomes an opaque grey bitmap: 90 gives rgb(90,90,90).
		assertEquals(Color.rgb(90, 90, 90), back.getPixel(2, 0));
		try {
			// The 2x3 Mat does not match the 3x1 bitmap, so the conversion must throw.
			Utils.matToBitmap(new Mat(2, 3, CvType.CV_8UC4), back);
			fail("sizes differ");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void medianBlurOfAFileKeepsRedRed() throws Exception {
		String input = StorageUtils.getBasePath(context) + "red.png";
		// Scalar(10,20,230) is BGR, so the file is red with red channel 230.
		Highgui.imwrite(input, new Mat(9, 9, CvType.CV_8UC3, new Scalar(10, 20, 230)));
		FilterItem ref = new Gson().fromJson("{port:{name:'size',min:1,value:3,max:9}}", avalon.selfiecam.filters.core.config.MedianBlurConfig.class);
		ref.setInputPath(input);
		MedianBlurFilter f = new MedianBlurFilter();
		f.configure(9, 9, ref, context);
		// The bitmap passed in is blank. A red centre therefore shows the filter read the input
		// file instead.
		Bitmap out = f.applyToBitmap(Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888));
		assertEquals(Color.rgb(230, 20, 10), out.getPixel(4, 4));
		// without paths the bitmap itself is blurred
		ref.setInputPath(null);
		Bitmap red = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.rgb(230, 20, 10));
		assertEquals(Color.rgb(230, 20, 10), f.applyToBitmap(red).getPixel(4, 4));
	}

	@Test
	public void effectSetRunsItsModesInOrderWhateverTheirNumbers() {
		// Vignette, mode 5, comes first in the JSON, yet the list puts contrast, mode 3, first.
		// Order follows the set, not the mode numbers.
		EffectSet set = new Gson().fromJson("{vignette:{mode:5},contrast:{mode:3,curveRed:'2',curveGreen:'3',curveBlue:'4'}}", EffectSet.class);
		java.util.List<FilterItem> items = ((FilterGroup) set.createFilter(context, 4, 4)).getItems();
		assertEquals(2, items.size());
		assertTrue(items.get(1) instanceof GrayConfig);
		// the basic CLAHE preset fills the slots in the same red, green, blue order as the full one
		Adjustment clahe = (Adjustment) items.get(0);
		assertEquals(2, clahe.getCount());
		// curveRed's '2' fills the count and curveGreen's '3' fills the scale.
		assertEquals(3f, clahe.getScale(), 0);
	}

	@Test
	public void filtersRunAgainAfterReleaseOrANewSize() {
		// Intensity is 40 of 0..100. thirdValue -16777216 is 0xFF000000, opaque black.
		BlendFilterItem dark = new Gson().fromJson("{range:{name:'i',min:0,value:40,max:100},thirdValue:-16777216}", BlendFilterItem.class);
		VignetteFilter vignette = new VignetteFilter();
		vignette.configure(40, 30, dark, context);
		vignette.releaseBuffers();
		// Configuring again after releaseBuffers must rebuild the buffers, or the vignette below
		// would fail.
		vignette.configure(40, 30, dark, context);
		Bitmap white = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		white.eraseColor(Color.WHITE);
		assertTrue(Color.red(vignette.applyToBitmap(white).getPixel(0, 0)) < 100);
		vignette.releaseLive();
		vignette.prepareLive(40, 30, dark, context);
		// On the live path, a Bitmap is handed back as the very same object.
		assertSame(white, vignette.applyToObject(white));

		GrayFilter gray = new GrayFilter();
		gray.prepareLive(4, 4, new GrayConfig("Gray"), context);
		gray.applyToObject(new Mat(4, 4, CvType.CV_8UC3));
		// Preparing again at a new size must resize the live buffers, so the 6x6 frame yields a
		// 6-pixel-wide bitmap.
		gray.prepareLive(6, 6, new GrayConfig("Gray"), context);
		assertEquals(6, ((Bitmap) gray.applyToObject(new Mat(6, 6, CvType.CV_8UC3))).getWidth());
	}
}
