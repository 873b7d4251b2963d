/*
 * Keeps global option flags read by other classes and a table from object name to sample file,
 * which Code consults when deciding which constructor to use for a new object.
 */
package pcode;

import java.io.File;
import java.util.Hashtable;

public class Configration {

	public static boolean drawLineOption = false;
	public static boolean lockOnOption = true;
	public static boolean spaceAssistOption = false;
	public static boolean syncColorLevelOption = false;
	public static boolean aboutCenterOption = true;
	public static boolean dumpKeyCodeOption = false;
	public static boolean autoDemoplayOption = false;
	
	public static int lockOnTime = 100;
	
	/**
	 * Sound effect names; Code plays "enter" whenever an object is checked.
	 */
	public static String[] SENames = { "enter", "hit", "command", "stop",
		"force", "code", "delayOn" , "delayOff", "blur", "sweep", "facebg", "enjoy" };
	
	/**
	 * Keyed by the name that Code passes from Key.name().
	 */
	private static Hashtable samplePathOfObject = new Hashtable();

	public static File getSamplePathOfObject(String name) {
		return (File) samplePathOfObject.get(name);
	}

	public static void setSamplePathOfObject(String name, File path) {
		Object ret = samplePathOfObject.get(name);

		if (ret == null) {
			samplePathOfObject.put(name, path);
		} else {
			samplePathOfObject.remove(name);
			samplePathOfObject.put(name, path);
		}
	}

}
