/*
 * Runs a Processing sketch that keeps a static table from Key to CObject, creates an object the
 * first time its key is checked, and strengthens it on repeats. setup builds all shared state
 * (keyword table, object table, listener list, fonts, Control, mixer, sequencer, GUI), so the
 * static helpers that touch cobjects or mixer only work after it has run. Each draw frame clears
 * or fades the background, lets Control run its processes, updates every object, draws planes
 * before the other objects, and then draws their text. checkObject and the delete methods keep hit
 * ranking, line endpoints and 3D mode in step through drawUpInOrder and check3D. Key events from
 * the applet or from keyInput are forwarded to every registered KeyActionListener.
 */
package pcode;

import java.awt.Toolkit;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalLookAndFeel;

import metalworks.DarkMetalTheme;

import pcode.Keyword.Key;
import pcode.object.CObject;
import pcode.object.Line;
import pcode.object.Plane;
import pcode.object.Point;
import pcode.process.command.Help;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.core.PFont;

public class Code extends PApplet implements ScreenChangeListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Seeds the framerate field, which setup passes to frameRate.
	 */
	private static final int defaultFramerate = 40;

	/* control keys */
	public static boolean ALT_DOWN = false;
	public static boolean SHIFT_DOWN = false;
	public static boolean CONTROL_DOWN = false;
	/**
	 * Static so key state is shared across all listeners; nothing reads or writes it.
	 */
	public static boolean KEY_SEMAPHORE = true;

	/* immidiate data */
	public static PFont mainFont;
	public static PFont subFont;
	public static Random rand = new Random();
	/**
	 * True while 3D mode is on; only set3D changes it, and it lets the Force command be issued
	 * once per off-to-on switch.
	 */
	private static boolean zDirectionOn = false;

	private static String mainFontPath = "./fonts/OCR-B.vlw.gz";
	private static String subFontPath = "./fonts/Futura-Bold.vlw.gz";

	public boolean animation = true;
	public boolean alphaScreen = false;
	/**
	 * Static so other code can start a background sweep; draw clears it when the offset passes its
	 * bound.
	 */
	public static boolean sweepbg = false;
	/**
	 * Offset added only to the red channel of the background during a sweep; reset to 0 when the
	 * sweep ends.
	 */
	private int plus = 0;
	private int originX;
	private int originY;
	private int framerate = defaultFramerate;

	private int largeFontSize;
	private int middleFontSize;
	private int smallFontSize;

	private int[] bgcolor = { 255, 255, 255 };
	private int[] fgcolor = new int[3];

	static Keyword keywords;
	/**
	 * Raw table from Key to CObject; static so the static helpers can reach it, and null until
	 * setup runs.
	 */
	private static Hashtable cobjects;
	public Control control;
	private Vector keyReceiver;

	static Mixer mixer;
	static Sequencer sequencer;
	SoundEffect SE;

	private static GUI gui;

	public void setup() {
		background(255);
		size(1024, 750, "processing.opengl.PGraphicsOpenGL");
		// Origin is the screen centre, e.g. (512, 375) for 1024x750; draw translates to it so
		// object coordinates are relative to the centre.
		originX = (int) (width * 0.5);
		originY = (int) (height * 0.5);

		keywords = new Keyword();
		cobjects = new Hashtable();
		keyReceiver = new Vector();
		rectMode(PConstants.CENTER);

		setMainFont(mainFontPath);
		setSubFont(subFontPath);
		middleMainFont();

		frameRate(framerate);
		control = new Control(this);

		pcode.Screen.addScreenListener(this);

		mixer = new Mixer();
		sequencer = new Sequencer();
		// The sound effect player takes the mixer, so the mixer must be created first.
		SE = new SoundEffect(mixer);

		gui = new GUI(this);
		gui.setBounds(0, 0, 500, 360);

		gui.setVisible(true);

		pcode.Screen.refreshParam();
	}

	public void draw() {
		if (animation == true) {
			// Direction is chosen from the red level: starting at 40, plus rises by 1 each frame
			// until 40 + 136 > 175, then resets to 0, so the background brightens for 136 frames
			// (about 3.4 s at 40 fps) and snaps back; starting at 255 it darkens until plus
			// reaches -176.
			if (sweepbg == true) {
				if (bgcolor[0] < 127) { // to BRIGHT
					plus++;
					if (bgcolor[0] + plus > 175) {
						plus = 0;
						sweepbg = false;
					}
				} else {// to DARK
					plus--;
					if (bgcolor[0] + plus < 80) {
						plus = 0;
						sweepbg = false;
					}
				}
			}
			background(bgcolor[0] + plus, bgcolor[1], bgcolor[2]);
		} else if (alphaScreen == true) { // trimming view
			pushMatrix();
			translate(originX, originY, -200);
			drawColor(bgcolor[0], bgcolor[1], bgcolor[2], 100);
			rect(0, 0, (float) width, (float) height);
			popMatrix();
		}

		// Runs before the translate below, so anything the processes draw is not shifted by the
		// origin offset.
		control.loop();    

		translate((float) originX, (float) originY, 0);

		// All objects update before any is drawn, so every draw pass sees the same frame's state.
		Enumeration e = cobjects.elements();
		while (e.hasMoreElements())
			((CObject) e.nextElement())._update();

		// Planes go first so points, lines and other objects are drawn over them; the text pass
		// comes last so labels sit on top.
		e = cobjects.elements();
		while (e.hasMoreElements()) {
			CObject obj = (CObject) e.nextElement();
			if (obj instanceof Plane) {
				obj._draw(this);
			}
		}

		e = cobjects.elements();
		while (e.hasMoreElements()) {
			CObject obj = (CObject) e.nextElement();
			if (obj instanceof Plane == false) {
				obj._draw(this);
			}
		}

		e = cobjects.elements();
		while (e.hasMoreElements()) {
			((CObject) e.nextElement())._text(this);
		}
	}

	public static Key addKey(String name, Class c) {
		return keywords.addKey(name, c);
	}

	/**
	 * Lookup only; returns null for an unknown key and never creates.
	 */
	public CObject hasObject(Key key) {
		return (CObject) cobjects.get(key);
	}

	/**
	 * A first check creates and registers the object, a repeat adds a hit point and moves its
	 * sequencer step; either way the word share, ranking, line wiring and 3D mode are recomputed.
	 * If creation fails, null is returned but the recomputation still runs.
	 */
	public CObject checkObject(Key key) {
		CObject obj = (CObject) cobjects.get(key);
		if (obj == null) {
			obj = createCObject(key);
			pcode.SoundEffect.play("enter");
		} else {
			obj.addHitPoint();
			obj.updateSequencerStep();
			pcode.SoundEffect.play("enter");
		}
		calcWordShare(pcode.process.Typing.getSumTypedChars());
		drawUpInOrder();
		check3D();
		return obj;
	}

	/**
	 * The constructor is chosen by whether a sample file is configured for the key name: (String)
	 * without one, (String, File) with one. Any reflection failure prints a trace and returns null
	 * without registering, since the table and mixer are updated only after construction succeeds.
	 */
	public CObject createCObject(Key key) {
		CObject obj = null;
		try {
			File defaultSamplePath = Configration.getSamplePathOfObject(key
					.name());
			if (defaultSamplePath == null) {
				Class[] args = { String.class };
				Constructor cr = key.cs().getConstructor(args);
				obj = (CObject) cr.newInstance(new Object[] { key.name() });
			} else {
				Class[] args = { String.class, File.class };
				Constructor cr = key.cs().getConstructor(args);
				obj = (CObject) cr.newInstance(new Object[] { key.name(),
						defaultSamplePath });
			}
			cobjects.put(key, obj);
			addCObjectToMixer(obj);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Each string argument is converted in turn: "true"/"false" to Boolean, else Integer, else
	 * Float, else Double, else left as a String, so {"3", "0.5", "abc"} becomes {3, 0.5f, "abc"}.
	 * A single empty argument means no arguments: a null array is passed to Method.invoke. An
	 * argument mismatch is reported on ControlDisplay, other failures are printed, and the result
	 * is true in every case.
	 */
	public boolean invokeMethod(Key k, Method m, String[] args) {
		Object[] obj;
		System.out.println(args.length);

		obj = new Object[args.length];

		if (args.length == 1 && !(args[0].length() >= 1))
			obj = null;
		else
			for (int i = 0; i < args.length; i++) {
				if (args[i].equals("true") || args[i].equals("false")) {
					obj[i] = new Boolean(args[i]);
				} else {

					try {
						obj[i] = Integer.valueOf(args[i]);
					} catch (NumberFormatException ne) {

						try {
							obj[i] = Float.valueOf(args[i]);
						} catch (NumberFormatException ne2) {

							try {
								obj[i] = Double.valueOf(args[i]);
							} catch (NumberFormatException ne3) {
								obj[i] = args[i];
							}
						}
					}
				}
			}

		try {
			m.invoke(cobjects.get(k), obj);
		} catch (IllegalArgumentException e) {
			pcode.process.ControlDisplay
					.putWord("method invoke error (argument missmatch!");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Registers the object with the Sequencer and connects its line-out to a mixer port, storing
	 * the port number on the object; needs the mixer created in setup.
	 */
	public static void addCObjectToMixer(CObject obj) {
		Sequencer.add(obj);
		int usePort = mixer.connectOutputToMixer(obj.getLineout());
		obj.setUseMixerPort(usePort);
	}

	/**
	 * Every object receives the same total so each can work out its own share.
	 */
	public void calcWordShare(int sumBuffLength) {
		Enumeration e = cobjects.elements();
		while (e.hasMoreElements()) {
			((CObject) e.nextElement()).calcWordShare(sumBuffLength);
		}

	}

	public static void drawUpInOrder() {
		Vector pv = new Vector();
		Vector lv = new Vector();
		Vector fv = new Vector();

		Enumeration e = cobjects.elements();
		while (e.hasMoreElements()) {
			CObject obj = (CObject) e.nextElement();

			if (obj instanceof Point)
				pv.addElement(obj);
			else if (obj instanceof Line)
				lv.addElement(obj);
			else if (obj instanceof Plane)
				fv.addElement(obj);
		}

		drawUpInOrder(pv);
		drawUpInOrder(lv);
		drawUpInOrder(fv);

		String order = "Pnt : ";
		for (int i = 0; i < pv.size(); i++) {
			CObject obj = (CObject) pv.elementAt(i);
			order = order + obj.getName() + " " + obj.getHitPoint()
					+ "     ";
		}
		pcode.process.OrderDisplay.pointOrder = order;

		order = "Ln  : ";
		for (int i = 0; i < lv.size(); i++) {
			CObject obj = (CObject) lv.elementAt(i);
			order = order + obj.getName() + " " + obj.getHitPoint()
					+ "     ";
		}
		pcode.process.OrderDisplay.lineOrder = order;
		
		order = "Pln : ";
		for (int i = 0; i < fv.size(); i++) {
			CObject obj = (CObject) fv.elementAt(i);
			order = order + obj.getName() + " " + obj.getHitPoint()
					+ "     ";
		}
		pcode.process.OrderDisplay.planeOrder = order;


		for (int i = 0; i < lv.size(); i++) {
			if (pv.size() - 1 > i) {
				((Line) lv.elementAt(i)).setPoints(
						(Point) pv.elementAt(i),
						(Point) pv.elementAt(i + 1));
			} else {
				((Line) lv.elementAt(i)).setActive(false);
				((Line) lv.elementAt(i)).setPoints(null, null);
			}
		}

	}

	/**
	 * In-place sort by descending hit count: a later element with more hits is moved ahead of
	 * position i. Ranks start at 1.
	 */
	private static void drawUpInOrder(Vector v) {

		// Position i is re-read for each k, so after a move the new leader is compared with the
		// rest; hits [1, 3, 2] become [3, 1, 2] and then [3, 2, 1]. Only strictly greater counts
		// move, so equal counts keep the table's enumeration order.
		for (int i = 0; i < v.size() - 1; i++) {
			for (int k = i; k < v.size() - 1; k++) {
				CObject current = (CObject) v.elementAt(i);
				CObject later = (CObject) v.elementAt(k + 1);

				if (current.getHitPoint() < later.getHitPoint()) {
					v.insertElementAt(later, i);
					// The insertion shifted the later element from k+1 to k+2, so this removes its
					// old copy.
					v.removeElementAt(k + 2);
				}
			}
		}

		for (int i = 0; i < v.size(); i++) {
			((CObject) v.elementAt(i)).setRankOrder(i + 1);
			System.out.println();
		}
	}

	/**
	 * 3D stays on if at least one plane is active; the scan stops at the first active plane.
	 */
	private static void check3D() { // check and switch ON/OFF
		Enumeration e = cobjects.elements();
		while (e.hasMoreElements()) {
			CObject obj = (CObject) e.nextElement();
			if (obj instanceof Plane) {
				if (((Plane) obj).isActive()) {
					set3D(true);
					return;
				}
			}
		}
		set3D(false);
	}

	/**
	 * Switching off resets every object's z direction on each call; switching on queues a Force
	 * command with "20" only on the off-to-on change, so repeated checks do not stack Force
	 * commands.
	 */
	private static void set3D(boolean b) {
		System.out.println("3D mode : " + b);

		if (!b) { /* cancel 3D mode */
			Enumeration e = cobjects.elements();
			while (e.hasMoreElements()) {
				CObject obj = (CObject) e.nextElement();
				obj.resetZdirection();
			}
			zDirectionOn = false;
			return;
		}

		if (!zDirectionOn) {
			zDirectionOn = true;

			Control.command(pcode.process.command.Force.class, new String[] {
					"Force", "20" }, null);
		}
	}

	/**
	 * Listeners are kept in insertion order and each gets every event; adding the same listener
	 * twice delivers events to it twice.
	 */
	public void addKeyActionListener(KeyActionListener ka) {
		keyReceiver.add(ka);
	}

	
	/**
	 * Forwards the applet's current keyCode and key fields to each listener.
	 */
	public void keyPressed() {
		if (Configration.dumpKeyCodeOption) {
			System.out.println("keyCode : " + keyCode);
			System.out.println("key : " + key);
			System.out.println("key : " + (int) key);
		}
		Enumeration e = keyReceiver.elements();
		while (e.hasMoreElements()) {
			((KeyActionListener) e.nextElement()).keyPressed(keyCode, key);
		}
		
		System.out.println(keyCode);
	}

	public void keyReleased() {
		Enumeration e = keyReceiver.elements();
		while (e.hasMoreElements()) {
			((KeyActionListener) e.nextElement()).keyReleased(keyCode, key);
		}
	}

	/**
	 * Feeds a key code as if it were typed; the key is the code's own character.
	 */
	public void keyInput(int keyCode) {
		keyInput(keyCode, (char) keyCode);
	}

	/**
	 * Overwrites the applet's key fields and runs the same dispatch as a real press, so listeners
	 * cannot tell the two apart; no release is sent.
	 */
	public void keyInput(int keyCode, char key) {
		this.key = key;
		this.keyCode = keyCode;
		keyPressed();
	}

	/**
	 * An unknown name gives a null key, and Hashtable.get(null) throws NullPointerException, which
	 * the method below turns into null.
	 */
	public static CObject getObject(String name) {
		return getObject(Keyword.get(name));
	}

	public static CObject getObject(Key key) {
		try {
			// Also yields null when setup has not yet created the table.
			return (CObject) cobjects.get(key);
		} catch (NullPointerException e) {
			return null;
		}
	}

	/**
	 * Does not connect the object to the mixer, rerank, or check 3D, unlike checkObject.
	 */
	public static void putObject(Key key, CObject obj) {
		cobjects.put(key, obj);
	}

	/**
	 * Drops every entry without calling destroy on the objects.
	 */
	public static void clearObjects() {
		cobjects.clear();
	}

	public static Enumeration elements() {
		return cobjects.elements();
	}

	public void setMainFont(String fontPath) {
		mainFont = loadFont(mainFontPath);
	}

	public void setSubFont(String fontPath) {
		subFont = loadFont(subFontPath);
	}

	public void smallMainFont() {
		textFont(mainFont, smallFontSize);
	}

	public void middleMainFont() {
		// The main font's middle size is 10 points larger than the sub font's; e.g. a middle size
		// of 20 gives 30. All sizes are 0 until fontSizeChanged supplies them.
		textFont(mainFont, middleFontSize + 10);
	}

	public void largeMainFont() {
		textFont(mainFont, largeFontSize);
	}

	public void smallSubFont() {
		textFont(subFont, smallFontSize);
	}

	public void middleSubFont() {
		textFont(subFont, middleFontSize);
	}

	public void largeSubFont() {
		textFont(subFont, largeFontSize);
	}

	public static boolean is3D() {
		return zDirectionOn;
	}

	public void reloadFont() {
		mainFont = loadFont(mainFontPath);
		subFont = loadFont(subFontPath);
	}

	/**
	 * Stops a running sweep and removes the offset, so the next frame uses bgcolor exactly.
	 */
	public void resetSweep() {
		sweepbg = false;
		plus = 0;
	}

	public void uptrimFX(boolean b) {
		Enumeration e = cobjects.elements();
		while (e.hasMoreElements()) {
			((CObject) e.nextElement()).uptrim(b);
		}
	}

	/**
	 * Destroys the object first, then removes it by the key of its name; only a plane can change
	 * 3D mode, so only planes trigger a 3D check before reranking.
	 */
	public static void deleteObject(CObject obj) {
		obj.destroy();
		cobjects.remove(Keyword.get(obj.getName()));
		if (obj instanceof Plane) {
			check3D();
		}
		drawUpInOrder();

	}

	/**
	 * False when the name has no key or no object is registered for it.
	 */
	public static boolean delete(String name) {
		Key key = Keyword.get(name);
		if (key != null) {
			CObject obj = (CObject) cobjects.get(key);
			if (obj != null) {
				Code.deleteObject(obj);
				if (obj instanceof Plane) {
					check3D();
				}
				drawUpInOrder();
				return true;
			} else
				return false;

		} else
			return false;

	}

	/**
	 * Each deletion reranks as it goes, and one more rerank follows the loop.
	 */
	public static void deleteAll() {
		Enumeration e = cobjects.elements();
		while (e.hasMoreElements()) {
			CObject obj = (CObject) e.nextElement();
			deleteObject(obj);
		}
		drawUpInOrder();
	}

	public static void deletePoints() {
		Enumeration e = cobjects.elements();
		while (e.hasMoreElements()) {
			CObject obj = (CObject) e.nextElement();
			if (obj instanceof Point)
				deleteObject(obj);
		}
		drawUpInOrder();
	}

	public static void deleteLines() {
		Enumeration e = cobjects.elements();
		while (e.hasMoreElements()) {
			CObject obj = (CObject) e.nextElement();
			if (obj instanceof Line)
				deleteObject(obj);

		}
		drawUpInOrder();
	}

	public static void deletePlanes() {
		Enumeration e = cobjects.elements();
		while (e.hasMoreElements()) {
			CObject obj = (CObject) e.nextElement();
			if (obj instanceof Plane)
				deleteObject(obj);

		}
		// 3D is forced off after all planes are gone.
		set3D(false);
		drawUpInOrder();
	}

	/**
	 * Colours are RGBA with alpha last, e.g. gray fills with (125, 125, 125, 180).
	 */
	public static int[] gray = { 125, 125, 125, 180 };
	public static int[] blue = { 125, 125, 255, 120 };
	public static int[] red = { 255, 125, 125, 120 };
	public static int[] light_green = { 0, 150, 0, 120 };

	public void fillColor(int[] color) {
		// Only lengths 1, 3 and 4 are handled; any other length leaves the fill unchanged.
		switch (color.length) {
		case 1:
			fill(color[0]);
			break;
		case 3:
			fill(color[0], color[1], color[2]);
			break;
		case 4:
			fill(color[0], color[1], color[2], color[3]);
			break;
		}
	}

	public void strokeColor(int[] color) {
		switch (color.length) {
		case 1:
			stroke(color[0]);
			break;
		case 3:
			stroke(color[0], color[1], color[2]);
			break;
		case 4:
			stroke(color[0], color[1], color[2], color[3]);
			break;
		}
	}

	public void drawColor(int[] color) {
		fillColor(color);
		strokeColor(color);
	}

	public void drawColor(int c) {
		drawColor(c, c, c);
	}

	public void drawColor(int r, int g, int b) {
		fill(r, g, b);
		stroke(r, g, b);
	}

	public void drawColor(int r, int g, int b, int a) {
		fill(r, g, b, a);
		stroke(r, g, b, a);
	}

	/**
	 * Both arguments are grey levels applied to all three channels.
	 */
	public void setScreenColor(int bgcolor, int fgcolor) {
		setBackgroundColor(bgcolor);
		setForegroundColor(fgcolor);
	}

	public void setBackgroundColor(int c) {
		setBackgroundColor(c, c, c);
	}

	public void setBackgroundColor(int r, int g, int b) {
		this.bgcolor[0] = r;
		this.bgcolor[1] = g;
		this.bgcolor[2] = b;
	}

	public void setForegroundColor(int c) {
		setForegroundColor(c, c, c);
	}

	public void setForegroundColor(int r, int g, int b) {
		this.fgcolor[0] = r;
		this.fgcolor[1] = g;
		this.fgcolor[2] = b;
	}

	public static Code applet;

	/**
	 * Starts the applet by hand, so setup has run its course before the screen and help pages are
	 * initialised.
	 */
	public static void main(String args[]) {

		applet = new Code();

		applet.init();
		applet.start();
		pcode.Screen.initScreen();
		Help.setAllPages();
	}

	/**
	 * Installs Metal, exiting with status 0 if it is unsupported, then sets the dark theme and
	 * installs Metal again so the new theme takes effect.
	 */
	private static void setUI() {
		UIManager.put("swing.boldMetal", Boolean.FALSE);
		JDialog.setDefaultLookAndFeelDecorated(true);
		JFrame.setDefaultLookAndFeelDecorated(true);

		Toolkit.getDefaultToolkit().setDynamicLayout(true);
		System.setProperty("sun.awt.noerasebackground", "true");
		try {
			UIManager.setLookAndFeel(new MetalLookAndFeel());
		} catch (UnsupportedLookAndFeelException e) {
			System.out
					.println("Metal Look & Feel not supported on this platform. \nProgram Terminated");
			System.exit(0);
		}
		MetalLookAndFeel.setCurrentTheme(new DarkMetalTheme());
		try {
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		} catch (Exception ex) {
			System.out.println("Failed loading Metal");
			System.out.println(ex);
		}

	}

	/**
	 * Overwrites the applet's width and height and recentres the origin; 1280x800 gives (640,
	 * 400).
	 */
	public void screenSizeChanged(int width, int height) {
		this.width = width;
		this.height = height;
		originX = (int) (width * 0.5);
		originY = (int) (height * 0.5);

	}

	public void textAreaChanged(int x, int y, int size) {

	}

	/**
	 * Stored sizes take effect at the next call to one of the font-size methods, not immediately.
	 */
	public void fontSizeChanged(int largeSize, int middleSize, int smallSize) {
		this.largeFontSize = largeSize;
		this.middleFontSize = middleSize;
		this.smallFontSize = smallSize;

	}

	public void fontMarginChanged(int largeFontMargin, int middleFontMargin,
			int smallFontMargin) {

	}

	/**
	 * In full screen the GUI is kept always on top; in a window it is only brought forward once.
	 */
	public static void showGUI() {
		gui.setVisible(true);
		if (Screen.FULL_SCREEN) {
			gui.setAlwaysOnTop(true);
		} else {
			gui.setAlwaysOnTop(false);
			gui.toFront();
		}

	}

	public float getFramerate() {
		// The requested rate, not a measured one.
		return framerate;
	}

	public void setFramerate(int f) {
		this.framerate = f;
		frameRate(framerate);
	}

}
