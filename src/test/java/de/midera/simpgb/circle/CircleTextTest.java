/*
 * Tests CircleText by starting it in an AppletHost and inspecting either its private fields or the
 * frames it draws. Letters must take distinct slots on the circle, and the text turns one way or
 * the other depending on direction. Each texteffects value must colour the letters and repeat
 * exactly with a seed. A background image must be placed by imagealign or reported when missing,
 * and CirclePoints must go once round the circle in steps of about one pixel.
 */
package de.midera.simpgb.circle;

import static de.midera.simpgb.AppletHost.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.midera.simpgb.AppletHost;
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import javax.imageio.ImageIO;
import org.junit.Test;

public class CircleTextTest {
	/**
	 * Its 120 characters are more than any tested circle holds, so the applet must cut the text.
	 */
	private static final String LONG = "Hello circle world, ".repeat(6);

	@Test
	public void lettersStandApartOnTheCircleAndLongTextIsCut() throws Exception {
		// Sixteen square sizes, 100 to 400 in steps of 20.
		for (int size = 100; size <= 400; size += 20) {
			CircleText applet = (CircleText) AppletHost.start(new CircleText(), size, size, "text",
					LONG).applet;
			String[] letters = (String[]) field(applet, "letters");
			Rectangle[] slots = (Rectangle[]) field(applet, "rectangles");
			int increment = (Integer) field(applet, "increment");
			assertTrue(letters.length > 5 && letters.length < LONG.length());
			assertEquals(LONG.substring(0, letters.length), String.join("", letters));
			// Integer division as in the applet's layout; for size 100 this gives 50 - 12 = 38,
			// and every slot centre must lie within 1.5 pixels of that radius.
			double radius = size / 2 - size / 8;
			Set<Point> places = new HashSet<Point>();
			for (int i = 0; i < letters.length; i++) {
				// Letter i sits in slot i*increment modulo the slot count; for example, with
				// increment 2 and 10 slots, letters 0 to 4 take slots 0, 2, 4, 6 and 8. The set of
				// locations then proves that no two letters share a slot.
				Rectangle slot = slots[(i * increment) % slots.length];
				assertEquals(radius, Point.distance(slot.getCenterX(), slot.getCenterY(), size / 2, size / 2), 1.5);
				places.add(slot.getLocation());
			}
			assertEquals("size " + size, letters.length, places.size());
		}
	}

	@Test
	public void textTurnsOneWayByDefaultAndTheOtherWithDirectionZero() throws Exception {
		double byDefault = turn(AppletHost.start(new CircleText(), 200, 200, "text", "Hello"));
		double clockwise = turn(AppletHost.start(new CircleText(), 200, 200, "text", "Hello",
				"direction", "0"));
		// Angles grow clockwise on screen, where y points down.
		assertTrue(byDefault < -0.05 && clockwise > 0.05);
	}

	/** The angle by which the white letters turn from one frame to the next. */
	private static double turn(AppletHost host) throws Exception {
		// The difference is wrapped into (-π, π] through atan2 of its sine and cosine, so a move
		// across the seam, such as from 3.1 to -3.1, counts as about +0.08 and not -6.2.
		double before = meanAngle(host.frame());
		double turn = meanAngle(host.frame()) - before;
		return Math.atan2(Math.sin(turn), Math.cos(turn));
	}

	private static double meanAngle(BufferedImage image) {
		// Unit vectors are summed instead of raw angles, so white pixels on either side of the ±π
		// seam do not cancel each other out.
		double sin = 0, cos = 0;
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				if (image.getRGB(x, y) == Color.white.getRGB()) {
					double angle = Math.atan2(y - image.getHeight() / 2, x - image.getWidth() / 2);
					sin += Math.sin(angle);
					cos += Math.cos(angle);
				}
		return Math.atan2(sin, cos);
	}

	@Test
	public void textEffectsColourTheLettersAndRepeatWithASeed() throws Exception {
		List<Color> colourList = List.of(Color.black, Color.blue, Color.cyan, Color.green,
				Color.lightGray, Color.magenta, Color.orange, Color.pink, Color.red, Color.white,
				Color.yellow);
		// For each effect, two runs with seed 7 must give identical pixels, and apart from the
		// blue background the frame must hold several colours, none of them the fontcolor
		// 0x123456. Effects 1 and 3 must use only the named AWT colours.
		for (String effect : new String[] { "1", "2", "3", "4" }) {
			BufferedImage frame = null;
			for (int run = 0; run < 2; run++) {
				BufferedImage next = AppletHost.start(new CircleText(), 200, 200, "text", LONG,
						"texteffects", effect, "seed", "7", "bgcolor", "0000FF", "fontcolor", "123456")
						.frame();
				if (frame != null)
					assertArrayEquals(pixels(frame), pixels(next));
				frame = next;
			}
			Set<Color> colours = new HashSet<Color>();
			for (int rgb : pixels(frame))
				if (rgb != Color.blue.getRGB())
					colours.add(new Color(rgb));
			assertTrue(effect, colours.size() > 1);
			assertFalse(effect, colours.contains(new Color(0x123456)));
			if (effect.equals("1") || effect.equals("3"))
				assertTrue(effect, colourList.containsAll(colours));
		}
	}

	private static int[] pixels(BufferedImage image) {
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	@Test(timeout = 20000)
	public void backgroundImageIsPlacedByItsAlignment() throws Exception {
		// The whole 20x10 image is filled, and the cases below expect it to show as white.
		BufferedImage white = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
		white.getGraphics().fillRect(0, 0, 20, 10);
		// per imagealign, whether the pixels (5,5), (30,30) and (55,55) of a 60x60 applet show the
		// 20x10 image or the black background
		String[][] cases = { { "0", "black", "white", "black" }, { "1", "white", "white", "white" },
				{ "2", "white", "white", "white" }, { "9", "white", "black", "black" } };
		for (String[] c : cases) {
			// The constructor is used instead of start so that white.png can be written into the
			// code base folder before init loads it.
			AppletHost host = new AppletHost(new CircleText(), 60, 60,
					Files.createTempDirectory("applet").toFile(), "text", " ", "bgimage", "white.png",
					"imagealign", c[0]);
			ImageIO.write(white, "png", new File(host.base.toURI().resolve("white.png")));
			host.applet.init();
			BufferedImage frame = host.frame();
			// For i = 1 to 3 the probe points are (5,5), (30,30) and (55,55).
			for (int i = 1; i < 4; i++)
				assertEquals("imagealign " + c[0] + " at " + (i * 25 - 20),
						c[i].equals("white") ? Color.white.getRGB() : Color.black.getRGB(),
						frame.getRGB(i * 25 - 20, i * 25 - 20));
		}
		// When the image is missing, the green bgcolor must still fill the applet and the status
		// must report the file name.
		AppletHost missing = AppletHost.start(new CircleText(), 60, 60, "text", " ", "bgimage",
				"missing.png", "imagealign", "1", "bgcolor", "00FF00");
		assertEquals(Color.green.getRGB(), missing.frame().getRGB(30, 30));
		assertTrue(missing.status.startsWith("Error loading image missing.png"));
	}

	@Test
	public void circlePointsGoOnceRoundClockwiseStepByStep() {
		// With radius 75 and step 1, CirclePoints makes round(75·π/2) = 118 points per quadrant,
		// 472 in all, with neighbouring points about 0.998 pixels apart. The check also covers the
		// pair that wraps from the last point back to the first.
		Vector points = CirclePoints.circle(100, 80, 75, 1);
		double turned = 0;
		for (int i = 0; i < points.size(); i++) {
			DoublePoint p = (DoublePoint) points.elementAt(i);
			DoublePoint next = (DoublePoint) points.elementAt((i + 1) % points.size());
			assertEquals(75, Point.distance(p.x, p.y, 100, 80), 1e-9);
			assertEquals(1, Point.distance(p.x, p.y, next.x, next.y), 0.1);
			// The wrapped angle step must be positive, which is clockwise on screen where y points
			// down, and the steps must add up to exactly 2π, which is one full round.
			double step = Math.atan2(next.y - 80, next.x - 100) - Math.atan2(p.y - 80, p.x - 100);
			step = Math.atan2(Math.sin(step), Math.cos(step));
			assertTrue(step > 0);
			turned += step;
		}
		assertEquals(2 * Math.PI, turned, 1e-9);
	}
}
