/*
 * Tests FireText in an AppletHost. With coolinglimit 25%, COOLING_LIMIT must become 16, and every
 * frame must hold only palette colours plus the green text. The top of the fire must start in the
 * bottom rows and climb over the next ten frames. mouseDown must write -1 into the buffer, but
 * only between start and stop.
 */
package de.midera.simpgb.firetext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.midera.simpgb.AppletHost;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

public class FireTextTest {

	@Test
	public void fireRisesFromTheBottomUnderTheText() throws Exception {
		AppletHost host = AppletHost.start(new FireText(), 120, 60, "text", "Fire", "fontcolor",
				"00FF00", "coolinglimit", "25%");
		FireText fire = (FireText) host.applet;
		assertEquals(16, fire.COOLING_LIMIT);
		Set<Integer> palette = new HashSet<Integer>();
		for (Color colour : fire.palette)
			palette.add(colour.getRGB());
		int[] tops = new int[2];
		for (int run = 0; run < 2; run++) {
			BufferedImage frame = null;
			for (int i = 0; i < 10; i++)
				frame = host.frame();
			// The top starts at 60, below the last row, and drops to the smallest y of any pixel
			// that is neither black nor text.
			tops[run] = 60;
			boolean text = false;
			for (int y = 0; y < 60; y++)
				for (int x = 0; x < 120; x++) {
					int rgb = frame.getRGB(x, y);
					text |= rgb == Color.green.getRGB();
					assertTrue(rgb == Color.green.getRGB() || palette.contains(rgb));
					if (rgb != Color.black.getRGB() && rgb != Color.green.getRGB())
						tops[run] = Math.min(tops[run], y);
				}
			assertTrue(text);
		}
		// After ten frames the fire reaches no higher than row 41, and after ten more it has
		// risen.
		assertTrue(tops[0] > 40 && tops[1] < tops[0]);
	}

	@Test
	public void mouseDownKicksTheFireOnlyWhileStarted() throws Exception {
		FireText fire = (FireText) AppletHost.start(new FireText(), 120, 60).applet;
		fire.start();
		// mouseDown runs on the event thread, as a real click would. The cell index is row 30
		// times width 120 plus column 50, and that cell and its four neighbours must all be -1.
		EventQueue.invokeAndWait(() -> {
			fire.mouseDown(null, 50, 30);
			int at = 30 * 120 + 50;
			for (int cell : new int[] { at, at - 120, at + 120, at - 1, at + 1 })
				assertEquals(-1, fire.Buffer[cell]);
		});
		fire.stop();
		EventQueue.invokeAndWait(() -> {
			// Once stopped, a click must leave a copy of the buffer unchanged.
			byte[] before = fire.Buffer.clone();
			fire.mouseDown(null, 70, 20);
			assertArrayEquals(before, fire.Buffer);
		});
	}
}
