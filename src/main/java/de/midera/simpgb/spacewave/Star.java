/*
 * A star is a horizontal streak whose speed sets its length and brightness. It moves right each
 * frame and respawns at a random height after passing maxwidth.
 */
package de.midera.simpgb.spacewave;

import java.awt.Color;
import java.awt.Graphics;

public class Star {
	private double x, speed;
	private int y, speed4, gray;
	private int maxheight, maxwidth;
	private int maxs = 6;
	private Color color;

	Star(int mh, int mw) {
		maxwidth = mw;
		maxheight = mh;
		init_star();
	}

	private void init_star() {
		x = 1;
		y = (int) (Math.random() * maxheight);
		speed = Math.random() * maxs + 1;
		speed4 = (int) (speed * 4);
		gray = 255 / maxs;
		// For example, speed 3.5 gives 3.5·42 = 147.
		gray = (int) (speed * gray % 255.0);
		color = new Color(gray, gray, gray);
	}

	public void Update(Graphics g) {
		int xn;
		g.setColor(color);
		xn = (int) x;
		g.drawLine(xn, y, xn + speed4, y);
		x += speed;
		if (xn > maxwidth) {
			init_star();
		}
	}
}
