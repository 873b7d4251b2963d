package pcode;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import javax.swing.SwingUtilities;

/**
 * What the tests of both programs share: waiting for a condition, a step on the Swing thread, and
 * reading a field the program keeps to itself, as the screen shows it.
 */
public abstract class Probe {

	public interface Check {
		boolean ok() throws Exception;
	}

	/**
	 * Polls every 20 ms on the test thread and fails the test after 30 seconds.
	 */
	public static void waitFor(String what, Check c) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!c.ok()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	/** Runs the step on the Swing thread, as a click or a typed value would. */
	public static void onSwing(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Walks up the superclasses so that inherited private fields are found; once Object has been
	 * tried, the exception is thrown.
	 */
	public static Object field(Object o, String name) throws Exception {
		for (Class c = o.getClass();; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null)
					throw e;
			}
	}
}
