/*
 * Tests SpaceWave by scanning its frames for pixels of the red fontcolor. The text is absent at
 * first, enters near the right edge, moves left on every one of 60 frames, and spreads taller than
 * a single letter. Stars are counted as grey pixels, and they vanish when stars is 0.
 */
package de.midera.simpgb.spacewave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.midera.simpgb.AppletHost;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import org.junit.Test;

public class SpaceWaveTest {

	@Test
	public void textEntersFromTheRightAndMovesLeftOnAWave() throws Exception {
		AppletHost host = AppletHost.start(new SpaceWave(), 300, 90, "text", "Wave text",
				"fontcolor", "FF0000");
		BufferedImage frame = host.frame();
		Rectangle text = found(frame, Color.red.getRGB());
		// The first frame shows no text; frames are then drawn until it appears.
		assertEquals(0, text.width);
		while (text.width == 0)
			text = found(frame = host.frame(), Color.red.getRGB());
		// The text first appears at x above 260, within 40 pixels of the right edge of the
		// 300-pixel-wide applet.
		assertTrue(text.x > 260);
		assertTrue(stars(frame) > 0);
		for (int i = 0; i < 60; i++) {
			Rectangle next = found(frame = host.frame(), Color.red.getRGB());
			assertTrue(next.x < text.x);
			text = next;
		}
		// nine letters on a wave span well beyond one letter's height
		assertTrue(text.height > 30);

		host = AppletHost.start(new SpaceWave(), 300, 90, "stars", "0");
		assertEquals(0, stars(host.frame()));
	}

	/** The bounds of the pixels in the colour; width 0 when there are none. */
	private static Rectangle found(BufferedImage image, int rgb) {
		// Width 0 marks that nothing has been found yet. The first hit replaces the rectangle
		// instead of joining it, since a union with this empty rectangle at the far corner would
		// stretch the bounds out to that corner.
		Rectangle bounds = new Rectangle(image.getWidth(), image.getHeight(), 0, 0);
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				if (image.getRGB(x, y) == rgb)
					bounds = bounds.width == 0 ? new Rectangle(x, y, 1, 1) : bounds.union(new Rectangle(x, y, 1, 1));
		return bounds;
	}

	/** Counts the grey pixels that stars draw. */
	private static int stars(BufferedImage image) {
		int count = 0;
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++) {
				Color c = new Color(image.getRGB(x, y));
				// Equal, non-zero channels count as grey, so neither the black background nor the
				// red text is counted.
				if (c.getRed() > 0 && c.getRed() == c.getGreen() && c.getGreen() == c.getBlue())
					count++;
			}
		return count;
	}
}
