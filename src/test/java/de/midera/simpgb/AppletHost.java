package de.midera.simpgb;

import de.midera.simpgb.common.SGBConstants;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Test stand-in for the browser: gives an applet its parameters and a code base folder, loads
 * images from there and records showStatus. The applet sits in a Frame, as in a page.
 */
public class AppletHost implements AppletStub, AppletContext {
	public final Map<String, String> params = new HashMap<String, String>();
	public final URL base;
	public String status;
	public final Applet applet;

	/**
	 * Sets up the applet at the given size as a guestbook page does, with the right appletversion
	 * and fid; name/value pairs override them, and a null value leaves a parameter out. Call init()
	 * when ready.
	 */
	public AppletHost(Applet applet, int width, int height, File folder, String... nameValues)
			throws Exception {
		this.applet = applet;
		// The document base and code base are both this folder, so files named in parameters are
		// loaded from it.
		base = folder.toURI().toURL();
		// Defaults go in first so that nameValues can replace them. A null value is stored, and
		// getParameter then returns null as if it were missing.
		params.put("appletversion", SGBConstants.getAppletversion());
		params.put("fid", SGBConstants.getChecksum());
		// nameValues must come in pairs; an odd count throws on the last name.
		for (int i = 0; i < nameValues.length; i += 2)
			params.put(nameValues[i], nameValues[i + 1]);
		// The stub must be set before init(), because init() reads the parameters through it.
		applet.setStub(this);
		Frame frame = new Frame();
		// A null layout keeps the applet at the size set below.
		frame.setLayout(null);
		applet.setSize(width, height);
		frame.add(applet);
		// Makes the frame and the applet displayable without showing a window.
		frame.addNotify();
	}

	/** Sets up the applet in a new code base folder, then init(). */
	public static AppletHost start(Applet applet, int width, int height, String... nameValues)
			throws Exception {
		AppletHost host = new AppletHost(applet, width, height,
				Files.createTempDirectory("applet").toFile(), nameValues);
		applet.init();
		return host;
	}

	/** Reads a field of the applet, private ones included. */
	public static Object field(Object object, String name) throws Exception {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	/** Draws one frame through update() on the event thread, as the applet's repaint does. */
	public BufferedImage frame() throws Exception {
		BufferedImage image = new BufferedImage(applet.getWidth(), applet.getHeight(),
				BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		// invokeAndWait returns only after the frame is drawn, so the image is complete when it is
		// returned.
		EventQueue.invokeAndWait(() -> applet.update(g));
		g.dispose();
		return image;
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return base;
	}

	public URL getCodeBase() {
		return base;
	}

	public String getParameter(String name) {
		return params.get(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
		applet.setSize(width, height);
	}

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().createImage(url);
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return new Vector<Applet>().elements();
	}

	public void showDocument(URL url) {
	}

	public void showDocument(URL url, String target) {
	}

	public void showStatus(String status) {
		this.status = status;
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return null;
	}
}
