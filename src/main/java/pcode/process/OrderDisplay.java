/*
 * Draws three text lines, labelled point, line and plane, near the bottom-left of the screen on
 * each run. The text comes from public static strings that other code can overwrite and that the
 * clear methods reset to their bare labels. The height comes from screen-size callbacks.
 */
package pcode.process;

import pcode.Code;
import pcode.Screen;
import pcode.ScreenChangeListener;

public class OrderDisplay extends Process implements ScreenChangeListener {
	public static String pointOrder = "Pnt : ";
	public static String lineOrder = "Ln  : ";
	public static String planeOrder = "Pln : ";

	private int height;

	public OrderDisplay(Code code, int initState) {
		super(code, initState);
		Screen.addScreenListener(this);
	}

	protected void run() {
		code.smallSubFont();
		code.drawColor(Code.light_green);
		code.text(pointOrder, Screen.textDefaultX, height - 50);
		code.text(lineOrder, Screen.textDefaultX, height - 30);
		code.text(planeOrder, Screen.textDefaultX, height - 10);
	}

	public static void setPoint(String order) {
	}

	public static void clear() {
		clearPoint();
		clearLine();
		clearPlane();
	}

	public static void clearPoint() {
		pointOrder = "Pnt : ";
	}

	public static void clearLine() {
		lineOrder = "Ln  : ";
	}

	public static void clearPlane() {
		planeOrder = "Pln : ";
	}

	public void screenSizeChanged(int width, int height) {
		this.height = height;
	}

	public void textAreaChanged(int x, int y, int width) {
	}

	public void fontSizeChanged(int largeSize, int middleSize, int smallSize) {
	}

	public void fontMarginChanged(int largeFontMargin, int middleFontMargin, int smallFontMargin) {
	}
}
