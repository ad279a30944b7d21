package avalon.selfiecam.dslrselficamera;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * Builds the mask shapes in a 500x500 box centred on 250,250. A type is a category (its
 * hundreds: 0 circles, 100 crystals, 200 filled, 300 stars, 400 complex, 500 3D, 600 basic,
 * 700 twisted, 800 superfine) plus a one-based number inside it. createShape returns
 * the outline that is stroked; path is the same outline, filled with paint to cut the shape out
 * of a layer, inside with normalFillType or outside with inverseFillType.
 */
public class ShapeFactory
{
	public Path path;
	/**
	 * Even-odd makes nested subpaths alternate, so rings and holes stay open.
	 */
	public Path.FillType normalFillType = Path.FillType.EVEN_ODD;
	/**
	 * The inverse fill covers everything outside the shape.
	 */
	public Path.FillType inverseFillType = Path.FillType.INVERSE_EVEN_ODD;
	public Paint paint;

	/**
	 * R 240 leaves a 10-unit margin inside the 500 box.
	 */
	static final float C = 250, R = 240;

	public ShapeFactory() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		// Filling with CLEAR erases the covered pixels to transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	public Path createShape(int type) {
		Path p = new Path();
		// Type 305 gives category 3 and number 5.
		int n = type % 100;
		switch (type / 100) {
		case 0: circles(p, n); break;
		case 1: crystal(p, n); break;
		case 2: filled(p, n); break;
		// Numbers 1 to 7 give stars of 4 to 10 points with an inner ratio of 0.5; numbers 8 to 14
		// repeat those counts with a thinner 0.3.
		case 3: star(p, 4 + (n - 1) % 7, n <= 7 ? 0.5f : 0.3f, 0); break;
		case 4: complex(p, n); break;
		case 5: threeD(p, n); break;
		case 6: basic(p, n); break;
		case 7: twisted(p, n); break;
		// Category 8 and every type outside 0 to 799 land here.
		default: spiro(p, n); break;
		}
		// A copy, so transforming the returned path leaves path as it was.
		path = new Path(p);
		return p;
	}

	/** Regular polygon of k corners, radius r, centre cx,cy, first corner turned by rot degrees. */
	static void polygon(Path p, float cx, float cy, float r, int k, float rot) {
		for (int i = 0; i < k; i++) {
			// The -90 puts the first corner straight up, since screen y grows downwards.
			double a = Math.toRadians(rot - 90 + 360.0 * i / k);
			float x = cx + (float) (r * Math.cos(a)), y = cy + (float) (r * Math.sin(a));
			if (i == 0) p.moveTo(x, y); else p.lineTo(x, y);
		}
		p.close();
	}

	/** Star of k points: outer radius R, inner radius inner*R, turned by rot degrees. */
	static void star(Path p, int k, float inner, float rot) {
		for (int i = 0; i < 2 * k; i++) {
			// Steps of 180/k degrees give 2k vertices, alternately outer and inner.
			double a = Math.toRadians(rot - 90 + 180.0 * i / k);
			float r = i % 2 == 0 ? R : R * inner;
			float x = C + (float) (r * Math.cos(a)), y = C + (float) (r * Math.sin(a));
			if (i == 0) p.moveTo(x, y); else p.lineTo(x, y);
		}
		p.close();
	}

	/** Closed polar curve r(t) = R * (base + amp * f), f = cos(k t) raised to sharp. */
	static void polar(Path p, int k, float base, float amp, boolean abs, float twist) {
		// Point 360 repeats point 0, closing the curve.
		for (int i = 0; i <= 360; i++) {
			double t = Math.toRadians(i);
			double f = Math.cos(k * t);
			// Taking the absolute value doubles the lobes: |cos(k t)| peaks 2k times.
			if (abs) f = Math.abs(f);
			// Dividing by base + amp makes the peak radius exactly R.
			double r = R * (base + amp * f) / (base + amp);
			// The twist swings each point's angle by up to twist degrees, curling the lobes.
			double a = t + Math.toRadians(twist) * Math.sin(k * t);
			float x = C + (float) (r * Math.cos(a)), y = C + (float) (r * Math.sin(a));
			if (i == 0) p.moveTo(x, y); else p.lineTo(x, y);
		}
		p.close();
	}

	static void heart(Path p, float cx, float cy, float s) {
		for (int i = 0; i <= 360; i++) {
			double t = Math.toRadians(i);
			double x = 16 * Math.pow(Math.sin(t), 3);
			double y = 13 * Math.cos(t) - 5 * Math.cos(2 * t) - 2 * Math.cos(3 * t) - Math.cos(4 * t);
			// x spans ±16, so at s 14.5 the heart is about 464 wide; y is negated because screen y
			// grows downwards.
			float px = cx + (float) (x * s), py = cy - (float) ((y + 2.5) * s);
			if (i == 0) p.moveTo(px, py); else p.lineTo(px, py);
		}
		p.close();
	}

	/** Rings and groups of circles. */
	static void circles(Path p, int n) {
		if (n <= 6) {
			// 2 to 7 concentric circles, alternately filled
			for (int i = 0; i <= n; i++) p.addCircle(C, C, R * (n + 1 - i) / (n + 1), Path.Direction.CW);
		} else if (n <= 16) {
			// a ring of n-4 circles round a middle one (3 to 12 around)
			int k = n - 4;
			// Sized so k circles on a ring touch their neighbours and the outer edge: 2(R -
			// rr)sin(π/k) = 2rr. k 6 gives rr 80 with centres 160 out.
			float rr = (float) (R / (1 + 1 / Math.sin(Math.PI / k)));
			for (int i = 0; i < k; i++) {
				double a = 2 * Math.PI * i / k;
				p.addCircle(C + (float) ((R - rr) * Math.cos(a)), C + (float) ((R - rr) * Math.sin(a)), rr, Path.Direction.CW);
			}
			// The middle circle keeps a 4-unit gap to the ring; with k 3 its radius is about 13.
			p.addCircle(C, C, R - 2 * rr - 4, Path.Direction.CW);
		} else {
			// a grid of circles, 2x2 to 9x9
			int k = n - 15;
			// Each cell is d wide; a radius of 0.45d leaves a gap of 0.1d between circles.
			float d = 2 * R / k;
			for (int i = 0; i < k; i++)
				for (int j = 0; j < k; j++)
					p.addCircle(C - R + d * (i + 0.5f), C - R + d * (j + 0.5f), d * 0.45f, Path.Direction.CW);
		}
	}

	/** Gem outlines: a hexagonal or octagonal crystal with its facets cut out. */
	static void crystal(Path p, int n) {
		// The corner count cycles from 4 to 8 as n rises.
		int k = 4 + n % 5;
		// Even n put a corner at the top and odd n turn half a step; the inner polygon is turned
		// the other way so its corners face the outer edges.
		polygon(p, C, C, R, k, n % 2 == 0 ? 0 : 180f / k);
		// The inner ratio grows by 0.05 every five numbers.
		float inner = 0.35f + 0.05f * (n / 5);
		polygon(p, C, C, R * inner, k, n % 2 == 0 ? 180f / k : 0);
		if (n > 6) {
			// long crystals: a pointed column
			p.reset();
			// n 7 gives a half width of 0.34R, about 82.
			float w = R * (0.3f + 0.04f * (n - 6));
			p.moveTo(C, C - R); p.lineTo(C + w, C - R / 2); p.lineTo(C + w, C + R / 2);
			p.lineTo(C, C + R); p.lineTo(C - w, C + R / 2); p.lineTo(C - w, C - R / 2); p.close();
			// Under even-odd this hexagon becomes a hole.
			polygon(p, C, C, w * 0.5f, 6, 0);
		}
	}

	/** Solid outlines: flowers, blobs and rounded polygons. */
	static void filled(Path p, int n) {
		// 3 to 14 lobes, with a radius from 0.4R to R.
		if (n <= 12) polar(p, n + 2, 1.4f, 0.6f, false, 0);           // wavy blobs
		else if (n <= 24) polar(p, n - 10, 0.35f, 0.65f, true, 0);    // flowers
		else {
			// superellipses from round to near square, then rounded polygons
			int m = n - 24;
			if (m <= 6) {
				// An exponent of 1 draws a circle, and smaller ones draw squarer shapes: m 1 gives
				// 1.11 and m 6 gives about 0.34.
				double e = 2.0 / (1 + m * 0.8);
				for (int i = 0; i <= 360; i++) {
					double t = Math.toRadians(i), c = Math.cos(t), s = Math.sin(t);
					float x = C + (float) (R * Math.signum(c) * Math.pow(Math.abs(c), e));
					float y = C + (float) (R * Math.signum(s) * Math.pow(Math.abs(s), e));
					if (i == 0) p.moveTo(x, y); else p.lineTo(x, y);
				}
				p.close();
			} else {
				// m 7 gives a triangle; each further m adds a corner and grows the hole by 0.1R.
				polygon(p, C, C, R, m - 4, 0);
				p.addCircle(C, C, R * 0.1f * (m - 6), Path.Direction.CW);
			}
		}
	}

	/** Gears, sunbursts and combined shapes. */
	static void complex(Path p, int n) {
		if (n <= 10) {
			// gears with 6 to 15 teeth and a hole
			int k = n + 5;
			// Four vertices per tooth, two at R and two at 0.8R, make flat-topped teeth.
			for (int i = 0; i < 4 * k; i++) {
				double a = Math.toRadians(360.0 * i / (4 * k));
				float r = (i % 4 < 2) ? R : R * 0.8f;
				float x = C + (float) (r * Math.cos(a)), y = C + (float) (r * Math.sin(a));
				if (i == 0) p.moveTo(x, y); else p.lineTo(x, y);
			}
			p.close();
			p.addCircle(C, C, R * 0.3f, Path.Direction.CW);
		} else if (n <= 20) {
			// sunbursts: a disc inside a star of 8 to 26 rays
			star(p, 8 + (n - 11) * 2, 0.75f, 0);
			p.addCircle(C, C, R * 0.55f, Path.Direction.CW);
		} else if (n <= 27) {
			// a polygon with a star cut in it
			polygon(p, C, C, R, n - 18, 0);
			star(p, n - 18, 0.45f, 0);
		} else {
			// a heart with 1 to 7 smaller hearts in it
			heart(p, C, C, 14.5f);
			// Each heart is 0.1 smaller than the last (0.8, 0.7 and so on), and even-odd
			// alternates filled and empty bands.
			for (int i = 0; i < n - 27; i++) heart(p, C, C, 14.5f * (0.8f - 0.1f * i));
		}
	}

	/** Upright prisms seen from above: the solid body, with a hole inside the rim of its top face. */
	static void threeD(Path p, int n) {
		// n 1 to 5 give 3 to 7 sides; from n 6, n 6 gives 4 sides.
		int k = n <= 5 ? n + 2 : n - 2;
		// The top face is squashed to h so it reads as seen at an angle.
		float w = R * 0.85f, h = w * (n <= 5 ? 0.35f : 0.55f), depth = R * (n <= 5 ? 1.0f : 0.7f);
		// Raising the top face by half the depth centres the whole body on C.
		float top = C - depth / 2;
		Path face = new Path();
		for (int i = 0; i < k; i++) {
			double a = Math.PI / 2 + 2 * Math.PI * i / k;
			float x = C + (float) (w * Math.cos(a)), y = top + (float) (h * Math.sin(a));
			if (i == 0) face.moveTo(x, y); else face.lineTo(x, y);
		}
		face.close();
		RectF bounds = new RectF();
		face.computeBounds(bounds, true);
		Path body = new Path(face);
		// The face moved down by depth is the bottom face; with the side rectangle and the top,
		// their union is the silhouette.
		body.offset(0, depth);
		Path sides = new Path();
		sides.addRect(bounds.left, top, bounds.right, top + depth, Path.Direction.CW);
		body.op(sides, Path.Op.UNION);
		body.op(face, Path.Op.UNION);
		p.addPath(body);
		android.graphics.Matrix inset = new android.graphics.Matrix();
		// Shrinks the face about its own centre (C, top) to 80% by 70%. Added as a separate path,
		// even-odd cuts it as a hole inside the rim.
		inset.setScale(0.8f, 0.7f, C, top);
		face.transform(inset);
		p.addPath(face);
	}

	/** Regular polygons and everyday shapes. */
	static void basic(Path p, int n) {
		if (n == 1) p.addCircle(C, C, R, Path.Direction.CW);
		else if (n == 2) p.addRect(C - R, C - R, C + R, C + R, Path.Direction.CW);
		else if (n == 3) p.addRoundRect(new RectF(C - R, C - R, C + R, C + R), 80, 80, Path.Direction.CW);
		else if (n == 4) p.addOval(new RectF(C - R, C - R * 0.6f, C + R, C + R * 0.6f), Path.Direction.CW);
		else if (n == 5) p.addOval(new RectF(C - R * 0.6f, C - R, C + R * 0.6f, C + R), Path.Direction.CW);
		else if (n == 6) p.addRect(C - R, C - R * 0.6f, C + R, C + R * 0.6f, Path.Direction.CW);
		else if (n == 7) {
			// tall rhombus
			p.moveTo(C, C - R); p.lineTo(C + R * 0.6f, C); p.lineTo(C, C + R); p.lineTo(C - R * 0.6f, C); p.close();
		}
		else if (n <= 17) polygon(p, C, C, R, n - 5, 0);          // triangle to 12-gon
		else if (n == 18) heart(p, C, C, 14.5f);
		else if (n == 19) {
			// A plus sign with arms 2R/3 wide.
			float a = R / 3;
			p.moveTo(C - a, C - R); p.lineTo(C + a, C - R); p.lineTo(C + a, C - a); p.lineTo(C + R, C - a);
			p.lineTo(C + R, C + a); p.lineTo(C + a, C + a); p.lineTo(C + a, C + R); p.lineTo(C - a, C + R);
			p.lineTo(C - a, C + a); p.lineTo(C - R, C + a); p.lineTo(C - R, C - a); p.lineTo(C - a, C - a); p.close();
		} else if (n <= 23) {
			// arrows pointing up, right, down, left
			Path arrow = new Path();
			arrow.moveTo(C, C - R); arrow.lineTo(C + R, C); arrow.lineTo(C + R / 3, C); arrow.lineTo(C + R / 3, C + R);
			arrow.lineTo(C - R / 3, C + R); arrow.lineTo(C - R / 3, C); arrow.lineTo(C - R, C); arrow.close();
			android.graphics.Matrix m = new android.graphics.Matrix();
			// Numbers 20 to 23 turn the upward arrow by 0, 90, 180 and 270 degrees.
			m.setRotate(90 * (n - 20), C, C);
			arrow.transform(m);
			p.addPath(arrow);
		} else if (n == 24) {
			// crescent
			p.addCircle(C, C, R, Path.Direction.CW);
			Path cut = new Path();
			cut.addCircle(C + R * 0.45f, C - R * 0.1f, R * 0.85f, Path.Direction.CW);
			p.op(cut, Path.Op.DIFFERENCE);
		} else if (n == 25) {
			// speech bubble
			p.addRoundRect(new RectF(C - R, C - R * 0.7f, C + R, C + R * 0.45f), 60, 60, Path.Direction.CW);
			Path tail = new Path();
			tail.moveTo(C - R * 0.4f, C + R * 0.4f); tail.lineTo(C - R * 0.6f, C + R); tail.lineTo(C, C + R * 0.4f); tail.close();
			// A union, not an added subpath: overlapping subpaths would leave a hole under
			// even-odd.
			p.op(tail, Path.Op.UNION);
		} else if (n == 26) {
			// semicircle
			p.addArc(new RectF(C - R, C - R * 0.5f, C + R, C + R * 1.5f), 180, 180);
			// Closing draws the flat side.
			p.close();
		} else if (n == 27) {
			// teardrop
			p.moveTo(C, C - R);
			p.cubicTo(C + R * 0.3f, C - R * 0.5f, C + R * 0.75f, C, C + R * 0.7f, C + R * 0.35f);
			p.cubicTo(C + R * 0.6f, C + R, C - R * 0.6f, C + R, C - R * 0.7f, C + R * 0.35f);
			p.cubicTo(C - R * 0.75f, C, C - R * 0.3f, C - R * 0.5f, C, C - R);
			p.close();
		} else if (n == 28) {
			// cloud
			p.addCircle(C - R * 0.45f, C + R * 0.1f, R * 0.45f, Path.Direction.CW);
			Path c = new Path();
			c.addCircle(C + R * 0.1f, C - R * 0.15f, R * 0.55f, Path.Direction.CW);
			c.addCircle(C + R * 0.55f, C + R * 0.2f, R * 0.4f, Path.Direction.CW);
			c.addRect(C - R * 0.45f, C + R * 0.1f, C + R * 0.55f, C + R * 0.55f, Path.Direction.CW);
			// Also a union, so the overlaps of the circles and the rectangle stay filled under
			// even-odd.
			p.op(c, Path.Op.UNION);
		} else if (n == 29) {
			// parallelogram
			p.moveTo(C - R * 0.5f, C - R * 0.6f); p.lineTo(C + R, C - R * 0.6f);
			p.lineTo(C + R * 0.5f, C + R * 0.6f); p.lineTo(C - R, C + R * 0.6f); p.close();
		} else if (n == 30) {
			// trapezium
			p.moveTo(C - R * 0.5f, C - R * 0.7f); p.lineTo(C + R * 0.5f, C - R * 0.7f);
			p.lineTo(C + R, C + R * 0.7f); p.lineTo(C - R, C + R * 0.7f); p.close();
		} else {
			// ring
			p.addCircle(C, C, R, Path.Direction.CW);
			p.addCircle(C, C, R * 0.6f, Path.Direction.CW);
		}
	}

	/** Twisted stars and spirals. */
	static void twisted(Path p, int n) {
		// 5 to 8 lobes, twisted by 30 to 45 degrees.
		if (n <= 4) polar(p, n + 4, 0.6f, 0.4f, false, 25 + 5 * n);
		else {
			// an Archimedean spiral band with n-3 turns
			int turns = n - 3;
			// 90 points per turn, 4 degrees apart.
			int steps = 90 * turns;
			// With 2 turns the band is 240 / 3 * 0.5 = 40 wide.
			float band = R / (turns + 1) * 0.5f;
			for (int i = 0; i <= steps; i++) {
				double t = 2 * Math.PI * i / 90;
				float r = R * i / steps;
				float x = C + (float) (r * Math.cos(t)), y = C + (float) (r * Math.sin(t));
				if (i == 0) p.moveTo(x, y); else p.lineTo(x, y);
			}
			// Comes back along the inner edge so the closed path is a strip; the max keeps the
			// inner edge from crossing the centre.
			for (int i = steps; i >= 0; i--) {
				double t = 2 * Math.PI * i / 90;
				float r = Math.max(0, R * i / steps - band);
				p.lineTo(C + (float) (r * Math.cos(t)), C + (float) (r * Math.sin(t)));
			}
			p.close();
		}
	}

	/** Fine spirograph curves (hypotrochoids), drawn with a one-pixel stroke. */
	static void spiro(Path p, int n) {
		// big ranges from 5 to 10 and small from 2 to 5.
		int big = 5 + n % 6, small = 2 + n % 4;
		// A big that small divides closes after one turn; one more gives a curve that loops
		// several times, and no big+1 in range is divisible again.
		if (big % small == 0) big++;
		double d = 0.4 + 0.05 * (n % 7);
		// Maps the farthest reach, big - small + d*small, to R. n 1: big 6 becomes 7, small 3, d
		// 0.45, scale about 44.9.
		double scale = R / (big - small + d * small);
		// The curve closes after small/gcd turns of t; n 1 gives 3 turns and 1080 steps.
		int loops = small / gcd(big, small);
		int steps = 360 * loops;
		for (int i = 0; i <= steps; i++) {
			double t = Math.toRadians(i);
			double x = (big - small) * Math.cos(t) + d * small * Math.cos((big - small) * t / small);
			double y = (big - small) * Math.sin(t) - d * small * Math.sin((big - small) * t / small);
			float px = C + (float) (x * scale), py = C + (float) (y * scale);
			if (i == 0) p.moveTo(px, py); else p.lineTo(px, py);
		}
		p.close();
	}

	static int gcd(int a, int b) {
		return b == 0 ? a : gcd(b, a % b);
	}
}
