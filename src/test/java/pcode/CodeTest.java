/*
 * Drives the running sketch through its keyword table and typed words, then checks the window, the
 * settings window and the objects the words create. Both tests use the shared sketch from
 * SketchCase and its polling helpers, so each typed step is waited for before the next one is
 * checked.
 */
package pcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pcode.object.Line;
import pcode.object.Plane;
import pcode.object.Point;
import pcode.process.OrderDisplay;
import pcode.process.command.Force;
import pcode.process.command.Help;
import pcode.process.command.TextIO;

public class CodeTest extends SketchCase {

	@Test
	public void startShowsWindowSettingsAndKeywords() throws Exception {
		assertEquals("Code ver3.0", Screen.frame.getTitle());
		assertTrue(code.isShowing());
		assertSame(Screen.frame.getContentPane(), code.getParent());
		// Fails unless the settings window is visible at start.
		GUITest.gui();
		assertTrue(OrderDisplay.pointOrder.startsWith("Pnt"));
		assertSame(Point.class, Keyword.get("point").cs());
		assertSame(Help.class, Keyword.get("help").cs());
		assertSame(Plane.class, Keyword.get("face").cs());
		boolean textIO = false;
		// Scans Command1, Command2 and onward until a name has no keyword, passing if any of them
		// maps to TextIO.
		for (int i = 1; Keyword.get("Command" + i) != null; i++)
			textIO |= Keyword.get("Command" + i).cs() == TextIO.class;
		assertTrue(textIO);
	}

	@Test
	public void objectKeywordsMakePointsLinesAndPlanes() throws Exception {
		type("point\n");
		waitFor("the point", new Check() {
			public boolean ok() {
				return object("point") instanceof Point;
			}
		});
		waitShown("hit : point");
		// A second hit on the same word must show up as its second entry in the point order.
		type("point\n");
		waitFor("its second hit", new Check() {
			public boolean ok() {
				return OrderDisplay.pointOrder.indexOf("point 2") >= 0;
			}
		});
		type("dot\nline\n");
		waitFor("the line from the first point to the second", new Check() {
			public boolean ok() throws Exception {
				return object("line") instanceof Line && object("dot") != null
						&& field(object("line"), "p1") == object("point")
						&& field(object("line"), "p2") == object("dot");
			}
		});
		assertTrue(OrderDisplay.lineOrder.indexOf("line 1") >= 0);
		type("face\n");
		waitFor("3D mode", new Check() {
			public boolean ok() {
				return object("face") instanceof Plane && Code.is3D();
			}
		});
	}
}
