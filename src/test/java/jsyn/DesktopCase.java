package jsyn;

import static org.junit.Assert.fail;

import java.awt.EventQueue;

import javax.swing.SwingUtilities;

import jsyn.unit.synth.E_SHAPE;

import org.junit.BeforeClass;

/**
 * Builds the desktop once a JVM, on the Swing thread, as MainFrame.main does; es(i) is the E_SHAPE
 * the sequencer holds at index i.
 */
public abstract class DesktopCase {
	protected static MainFrame main;

	@BeforeClass
	public static void startDesktop() throws Exception {
		if (main != null)
			return;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				main = new MainFrame();
				main.pack();
				main.setBounds(0, 0, 1280, 720);
				main.setVisible(true);
			}
		});
	}

	public static E_SHAPE es(int i) {
		return (E_SHAPE) main.ms.sequencerUnit.elementAt(i);
	}

	/** Runs the step on the Swing thread, as a click or a typed value would. */
	public static void onSwing(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	public interface Check {
		boolean ok() throws Exception;
	}

	public static void waitFor(String what, Check c) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!c.ok()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			Thread.sleep(20);
		}
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}
}
