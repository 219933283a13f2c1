/*
 * Checks behaviour that CircleText, FireText and SpaceWave share: the status line on mouse enter
 * and exit, the built-in text and warning on pages whose fid is absent or replaced, parameters
 * ignored under a rejected appletversion, and hexColor parsing. Each applet is started in an
 * AppletHost, which supplies the parameters and records showStatus, and its private fields are
 * read by reflection.
 */
package de.midera.simpgb;

import static de.midera.simpgb.AppletHost.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.midera.simpgb.circle.CircleText;
import de.midera.simpgb.firetext.FireText;
import de.midera.simpgb.spacewave.SpaceWave;
import java.applet.Applet;
import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.Supplier;
import org.junit.Test;

public class AppletsTest {

	@Test
	public void statusShowsTheInfoOrThePatchWarningAndPatchedPagesGetTheFixedText() throws Exception {
		// The second argument names the private field in which each applet keeps its text
		// parameter: "message" in two of them, "text" in SpaceWave.
		check(CircleText::new, "message");
		check(FireText::new, "message");
		check(SpaceWave::new, "text");
	}

	/**
	 * The Supplier gives a new applet for every AppletHost.start, because each host calls setStub
	 * and init on the instance it is handed.
	 */
	private static void check(Supplier<Applet> applet, String textField) throws Exception {
		AppletHost host = AppletHost.start(applet.get(), 200, 100, "text", "Hello");
		assertEquals("Hello", field(host.applet, textField));
		// The event is null and only the coordinates are given, so entering and leaving must work
		// without an Event object.
		host.applet.mouseEnter(null, 5, 5);
		assertEquals(host.applet.getAppletInfo(), host.status);
		host.applet.mouseExit(null, 5, 5);
		assertEquals("", host.status);

		// A page with no text parameter shows the applet's built-in text; it is kept here as the
		// value that patched pages must fall back to.
		Object fixedText = field(AppletHost.start(applet.get(), 200, 100).applet, textField);
		assertNotEquals("Hello", fixedText);
		// A null value makes getParameter return null, so the fid is missing; the 32 hex digits
		// stand in its place instead. In both cases "Hello" must be replaced by the built-in text,
		// and the status must warn.
		for (String fid : new String[] { null, "0123456789abcdef0123456789abcdef" }) {
			host = AppletHost.start(applet.get(), 200, 100, "text", "Hello", "fid", fid);
			assertEquals(fixedText, field(host.applet, textField));
			host.applet.mouseEnter(null, 5, 5);
			assertTrue(host.status.startsWith("Illegal patched applet"));
		}
	}

	@Test
	public void wrongAppletversionTakesNoParameters() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for an autoflushing buffer so the warning printed during init can
		// be checked; the finally block puts it back even if an assertion fails.
		System.setOut(new PrintStream(printed, true));
		try {
			// With appletversion "1.22", init must leave both text and textColor null even though
			// text and fontcolor are given.
			SpaceWave wave = (SpaceWave) AppletHost.start(new SpaceWave(), 200, 100,
					"appletversion", "1.22", "text", "Hello", "fontcolor", "FF0000").applet;
			assertNull(field(wave, "text"));
			assertNull(field(wave, "textColor"));
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("Wrong appletversion"));
	}

	@Test
	public void hexColorTakesSixHexDigitsWithOrWithoutHash() {
		CircleText circle = new CircleText();
		FireText fire = new FireText();
		SpaceWave wave = new SpaceWave();
		// Both spellings, with and without a leading '#', must parse to the same colour.
		for (String green : new String[] { "#00FF00", "00FF00" }) {
			assertEquals(Color.green, circle.hexColor(green, Color.red));
			assertEquals(Color.green, fire.hexColor(green, Color.red));
			assertEquals(Color.green, wave.hexColor(green, Color.red));
		}
		// A colour name is not six hex digits, so the given default comes back.
		assertEquals(Color.red, circle.hexColor("green", Color.red));
		assertEquals(Color.red, fire.hexColor("green", Color.red));
		assertEquals(Color.red, wave.hexColor("green", Color.red));
	}
}
