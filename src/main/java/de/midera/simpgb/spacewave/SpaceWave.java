/*
 * Animates text scrolling right to left along a sine wave, drawn over a field of moving stars.
 * init reads the applet parameters, using defaults when a value is missing or unparsable, then
 * builds the stars and an off-screen image. start launches a thread whose run loop calls repaint
 * every napTime milliseconds. Each update redraws the off-screen image, advances the wave phase
 * and the scroll position, and holds the text still at the centre for pauseTime frames; paint then
 * copies the image to the screen.
 */
package de.midera.simpgb.spacewave;

import de.midera.simpgb.common.SGBConstants;
import de.midera.utils.UnicodeConverter;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class SpaceWave extends Applet implements Runnable {

	Thread thread;
	boolean licenced = false;
	boolean ispatched = false;
	private int numStars;
	private Star star[];
	private int napTime;
	private int pauseTime;
	private int starIndex;
	private boolean starsOn = true;
	private String text;
	private int charWidth;
	private double theta = 0.0; /* starting angle */
	private double Amp, Freq; /* Amplitude and Frequency */
	private int Middle; /* vertical position of wave */
	private int xPos,Sleep = -1;
	private double AmpMultiplier;
	private boolean Sleeping = false;
	private String FontName;
	private int FontSize;
	private int numStrings; /* number of scrolling strings */
	private Font font; /* to set font of scrolling text */
	private Color textColor, bgColor; /* colors of text and background */
	Image offScreenImage; /* used for double buffering */
	Graphics offScreenG; /* used to select off screen graphics */

	// check if licensed version of SimpGB is installed
	private void checklicence() {
		// Reads the first line of appletsum.txt from the code base and sets licenced only if it
		// equals SGBConstants.getAppletsum(); any failure to open or read the file, or an empty
		// file, leaves licenced false.
		URL codeBase;
		BufferedReader in = null;
		String AppletSum = SGBConstants.getAppletsum();
		String w;
		try {
			codeBase = getCodeBase();
			in = new BufferedReader(new InputStreamReader(new URL(codeBase, "appletsum.txt").openStream()));
		} catch (Exception e) {
			return;
		}
		try {
			w = in.readLine();
		} catch (Exception e) {
			return;
		}
		if (w != null) {
			if (w.compareTo(AppletSum) == 0) {
				licenced = true;
				System.out.println("custom version og SimpGB");
			}
		}
	}

	public void destroy() {

	}

	public String getAppletInfo() {
		return "SpaceWave " + SGBConstants.getCopyright() + ", based on SpaceWave by Alex Sample";
	}

	public Color hexColor(String hex, Color defaultColor) {
		try {
			// Each '#' becomes a space that trim removes before the base-16 parse, so "#FF8000"
			// yields 0xFF8000; a null or malformed value reaches the catch and returns
			// defaultColor.
			Integer i = Integer.valueOf(hex.replace('#', ' ').trim(), 16);
			return new Color(i);
		} catch (Exception e) {
			return defaultColor;
		}
	}

	public void init() {
		double def_AmpMultiplier = 3.0;
		double def_Freq = 3.0;
		String aversion;
		String cs=null;

		int def_numStars = 10;
		int def_napTime = 50;
		int def_pauseTime = 100;
		int def_FontSize = 24;
		String def_FontName = "Verdana";

		/*
		 * **********************************************************************
		 * protect from illegal patched version of applet
		 * **********************************************************************
		 */
		aversion = getParameter("appletversion");
		// A missing or differing appletversion makes init return here, before any of the fields
		// below are set.
		if (aversion == null) {
			System.out.println("Wrong appletversion");
			return;
		} else {
			if (aversion.compareTo(SGBConstants.getAppletversion()) != 0) {
				System.out.println("Wrong appletversion");
				return;
			} else {
				checklicence();
				// The fid checksum is only consulted when no matching appletsum.txt was found; a
				// missing or differing fid sets ispatched.
				if (!licenced) {
					cs = getParameter("fid");
					if (cs == null) {
						ispatched = true;
						System.out.println("Illegal patched version of applet or SimpGB PHP scripts");
					} else {
						if (cs.compareTo(SGBConstants.getChecksum()) != 0) {
							ispatched = true;
							System.out.println("Illegal patched version of applet or SimpGB PHP scripts");
						}
					}
				}
			}
		}
		// background
		bgColor = hexColor(getParameter("bgcolor"), Color.black);
		setBackground(bgColor);

		// stars on/off
		if ("0".equals(getParameter("stars"))) {
			starsOn = false;
		}

		// text to scroll
		text = getParameter("text");
		// The configured text is Unicode-decoded only when it is present and ispatched is false;
		// otherwise the fixed text is shown.
		if ((text != null) && !ispatched) {
			text = UnicodeConverter.decodeUnicode(text);
		} else {
			text = "www.vendor.example";
		}
		// scroll text color
		textColor = hexColor(getParameter("fontcolor"), Color.white);

		// animation time
		try {
			napTime = Integer.parseInt(getParameter("naptime"));
		} catch (Exception e) {
			napTime = def_napTime;
		}
		// pause
		try {
			pauseTime = Integer.parseInt(getParameter("pause"));
		} catch (Exception e) {
			pauseTime = def_pauseTime;
		}

		// number of stars
		try {
			numStars = Integer.parseInt(getParameter("numstars"));
		} catch (Exception e) {
			numStars = def_numStars;
		}

		// amplitute multiplication factor
		try {
			// ampmulti and frequency are parsed as integers, so a fractional value such as 2.5
			// throws and the default of 3.0 is used.
			AmpMultiplier = Integer.parseInt(getParameter("ampmulti"));
		} catch (Exception e) {
			AmpMultiplier = def_AmpMultiplier;
		}

		// frequency
		try {
			Freq = Integer.parseInt(getParameter("frequency"));
		} catch (Exception e) {
			Freq = def_Freq;
		}

		// font size
		try {
			FontSize = Integer.parseInt(getParameter("fontsize"));
		} catch (Exception e) {
			FontSize = def_FontSize;
		}

		// fontname
		FontName = getParameter("font");

		if (FontName == null) {
			FontName = def_FontName;
		}

		star = new Star[numStars];

		starIndex = 0;
		while (starIndex < numStars) {
			// Each star gets the applet height as its vertical range and the applet width as the x
			// at which it respawns.
			star[starIndex] = new Star(getSize().height, getSize().width);
			starIndex++;
		}

		offScreenImage = createImage(getSize().width, getSize().height);
		offScreenG = offScreenImage.getGraphics();

		// fill the background
		offScreenG.setColor(bgColor);
		offScreenG.fillRect(0, 0, getSize().width, getSize().height);

		font = new Font(FontName, Font.BOLD, FontSize);
		offScreenG.setFont(font);

		// Every character advances by the width of 'a' plus one pixel, so spacing is uniform even
		// with a proportional font.
		charWidth = offScreenG.getFontMetrics().charWidth('a');
		// The text starts at the right edge and moves left from there.
		xPos = getSize().width;

		// With the defaults, a 60 pixel high applet gives Amp 20 and Middle 33, so baselines swing
		// between 13 and 53.
		Amp = getSize().height / AmpMultiplier;
		Middle = (getSize().height / 2) + 3;
	}

	public boolean mouseEnter(Event evt, int x, int y) {
		if (ispatched) {
			getAppletContext().showStatus("Illegal patched applet or SimpGB PHP scripts");
		} else {
			getAppletContext().showStatus( getAppletInfo());
		}
		return true;
	}

	public boolean mouseExit(Event evt, int x, int y) {
		getAppletContext().showStatus("");
		return true;
	}

	// Override the Applet paint() method
	public void paint(Graphics g) {
		g.drawImage(offScreenImage, 0, 0, this);
	}

	public void run() {
		// The loop ends once stop sets thread to null.
		while (thread != null) {
			repaint();
			try {
				Thread.sleep(napTime);
			} catch (Exception e) {
			}
		}
	}

	public void start() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	public void stop() {
		// Let the thread exit gracefully at run() end
		thread = null;
	}

	/**
	 * Overriding update skips AWT's default clear of the screen; the whole frame is built off
	 * screen and then copied in one step by paint.
	 */
	public void update(Graphics g) {
		int newxPos;
		// Only cs[0] is used, as a one-character buffer for drawChars.
		char cs[] = new char[255];

		// clear the off screen background
		offScreenG.setColor(bgColor);
		offScreenG.fillRect(0, 0, getSize().width, getSize().height);

		if (starsOn) {
			for (int i = 0; i < numStars; ++i) {
				star[i].Update(offScreenG);
			}
		}

		offScreenG.setColor(textColor);
		int x = xPos;
		newxPos = xPos;

		// Character i is drawn at xPos + (i+1)*(charWidth+1), only when that x lies strictly
		// inside the width. Its height follows sin((i+theta)/Freq), so neighbouring characters are
		// offset in phase.
		for (int i = 0; i < text.length(); ++i) {
			newxPos += charWidth + 1;
			if (((newxPos) > 0) && ((newxPos) < getSize().width)) {/*
														 * don't draw chars out of the
														 * region
														 */
				int yPos = (int) (Amp * Math.sin(((i + theta) / Freq)) + Middle);
				cs[0] = text.charAt(i);
				offScreenG.drawChars(cs, 0, 1, newxPos, yPos);
			}
		}

		paint(g);

		// With Freq 3, one full wave spans 2π·3 ≈ 18.85 phase units, so the wave completes a cycle
		// about every 47 frames.
		theta += .4;
		// While Sleeping, the text stays still and the counter runs down. The frame that ends the
		// pause moves the text by 2 pixels and shifts x so that the centring test below sees the
		// new position.
		if (Sleeping) {
			Sleep = Sleep - 1;
			if (Sleep < 1) {
				Sleeping = false;
				xPos = xPos - 2;
				x = x - 2;
			}
		} else {
			xPos = xPos - 2;
		}// end if sleeping

		// x is the first position and newxPos the last character's x, so their average is roughly
		// the text's centre. For example, width 400, x 150 and newxPos 250 give 200, which starts
		// a pause.
		if (!Sleeping && Math.abs((x + newxPos) / 2 - (getSize().width / 2)) < 2) {
			Sleep = pauseTime;
			Sleeping = true;
		}

		// Once the last character passes the left edge, the text restarts at the right edge.
		if (newxPos < 0) {
			xPos = getSize().width;
			Sleeping = false;
		}

	}
}
