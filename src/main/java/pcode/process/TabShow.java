/*
 * Draws a list of tab candidates around a point, highlighting the entry at tabPtr and showing the
 * others after it in wrap-around order. Lists of more than 10 entries are laid out on a circle,
 * and shorter ones as a vertical column. While IDLE, the layout fades and rotates or scrolls into
 * place over countMax frames; the process then switches to RUN and draws it still. setMethods adds
 * the parameter types of the Method at the same index.
 */
package pcode.process;

import java.lang.reflect.Method;
import java.util.Vector;

import pcode.Code;
import pcode.Screen;
import pcode.ScreenChangeListener;

/**
 * タブ選択時の描画をつかさどるオブジェクト.
 */
public class TabShow extends Process implements ScreenChangeListener{
	private int x;
	private int y;
	private int tabPtr = 0;
	private int fontMargin;
	private int maxRadius;
	
	private Vector tabPick;
	private Vector tabPickedMethod;

	private int counter = 0;
	private int countMax = 12;

	/** メソッドの引数を併せて表示するか否か. */
	private boolean methodInterpolate = false;

	public TabShow(Code code, Vector tabs, int x, int y) {
		super(code);
		tabPick = tabs;
		this.x = x;
		this.y = y;

		Screen.addScreenListener(this);
	}

	protected void idle() {
		draw();

		// Idle draws happen for counter 0 to 12, after which the state becomes RUN; there, counter
		// stays at countMax and the final layout is used.
		if (counter >= countMax) {
			state = RUN;
		} else {
			counter++;
		}
	}

	protected void run() {
		draw();
	}

	private void draw() {
		int textWidth;
		if (tabPick.size() > 10) {
			circleDraw();
			if (methodInterpolate) {
				drawMethodArgs(x, y + fontMargin, true);
			}
		} else {
			textWidth = verticalDraw();
			if (methodInterpolate) {
				drawMethodArgs(x + textWidth, y - 2, false);
			}
		}
	}

	/**
	 * 選択中のメソッドの引数型を表示する.
	 */
	private void drawMethodArgs(int dx, int dy, boolean cyrcle) {
		String str = "";
		// tabPickedMethod is indexed with tabPtr, so it must line up entry by entry with the tab
		// list. Example: parameters int and String give "(int, java.lang.String)", or "Args (...)"
		// in circle mode.
		Class[] args = ((Method) tabPickedMethod.elementAt(tabPtr)).getParameterTypes();
		if (args.length != 0) {
			for (int i = 0; i < args.length; i++) {
				str += args[i].getName();
				if (i != args.length - 1) {
					str += ", ";
				}
			}
		} else {
			str = "";
		}

		if (cyrcle) {
			code.smallMainFont();
			code.fill(0, 125, 0, 100);
			str = "Args (" + str + ")";
		} else {
			code.middleMainFont();
			code.fill(0, 125, 0, 150);
			str = "(" + str + ")";
		}
		code.text(str, dx, dy);
	}

	/**
	 * タブを円状に並べて描画する.
	 */
	private void circleDraw() {
		float countFactor = 1f;
		if (counter < countMax) {
			countFactor = (float) counter / countMax;
		}

		float drawX = 0;
		float drawY = 0;
		int size = tabPick.size();
		int direction = 1;
		// On the right half of the screen the circle is mirrored in X, so the highlighted entry
		// sits on the side facing the centre.
		if (x > code.width / 2) {
			direction = -1;
		}
		// Example: 12 entries give a radius of 100, capped at maxRadius. Both radii start at 80%
		// and grow to full size as counter reaches countMax.
		int radius = 40 + size * 5;

		int radiusX = (int) (radius * (0.2f * countFactor + 0.8f));
		int radiusY = (int) (radius * (0.2f * countFactor + 0.8f));
		if (radius > maxRadius) {
			radiusX = (int) (maxRadius * (0.2f * countFactor + 0.8f));
			radiusY = (int) (maxRadius * (0.2f * countFactor + 0.8f));
		}

		for (int i = 0; i < size; i++) {
			if (i == 0) {
				code.middleSubFont();
				code.fill(0, 150, 0, 150 * countFactor);
			} else {
				code.smallSubFont();
				code.fill(0, 125, 0, 35 * countFactor);
			}

			// Once the intro is over, entry i sits at angle 2*pi*i/size. During the intro the
			// angle is offset back by countMax - counter steps, so the ring turns into place.
			drawX = (float) (Math.cos(2 * Math.PI * (i - countMax + counter) / size) * radiusX) * direction;
			drawY = (float) (Math.sin(2 * Math.PI * (i - countMax + counter) / size) * radiusY);

			if (tabPtr > -1) {
				String drawStr = (String) tabPick.elementAt((this.tabPtr + i) % size);
				code.text(drawStr, x + drawX, y + drawY);
			}
		}
	}

	private int verticalDraw() {
		float drawY = 0;
		int num = tabPick.size();
		int size = 20;
		int length = num * size;
		int mainTextWidth = 0;
		float alpha = 1;
		int countVal = 0;

		if (counter < countMax) {
			alpha = (float) counter / countMax;
			countVal = countMax - counter;
		}

		for (int i = 0; i < num; i++) {
			if (i == 0) { // 先頭は強調表示
				code.middleMainFont();
				code.fill(0, 150, 0, 150 * alpha);

			} else {
				code.smallSubFont();
				code.fill(0, 125, 0, 50 * alpha);
			}

			drawY = size * i;

			// Rows more than half the column height below the point wrap above it. For example, 5
			// entries give offsets 0, 20, 40, -40 and -20, which keeps the highlighted entry at y.
			if (drawY > length / 2) {
				drawY -= length;
			}

			if (tabPtr > -1) {
				// During the intro, countVal shifts the starting entry, so the column scrolls into
				// place as counter rises.
				String drawStr = (String) tabPick.elementAt((this.tabPtr + i + countVal) % num);
				code.text(drawStr, x, y + drawY - 3);

				if (i == 0) {
					mainTextWidth = (int) code.textWidth(drawStr);
				}
			}
		}
		return mainTextWidth;
	}

	public void setTabPtr(int ptr) {
		tabPtr = ptr;
	}

	public void next(boolean b) {
		if (b) {
			tabPtr++;
			// Forward steps wrap from the last entry to 0, and backward steps from 0 to the last;
			// the list must not be empty.
			tabPtr = tabPtr % tabPick.size();
		} else {
			tabPtr--;
			if (tabPtr < 0) {
				tabPtr = tabPick.size() - 1;
			}
		}
	}

	public void die() {
		state = FIN;
	}

	public void setMethods(Vector tabPickedMethod) {
		this.methodInterpolate = true;
		this.tabPickedMethod = tabPickedMethod;
	}

	public void screenSizeChanged(int width, int height) {
		this.maxRadius = (int) (width * 0.35f);
	}

	public void textAreaChanged(int x, int y, int width) {
	}

	public void fontSizeChanged(int largeSize, int middleSize, int smallSize) {
	}

	public void fontMarginChanged(int largeFontMargin, int middleFontMargin, int smallFontMargin) {
		this.fontMargin = middleFontMargin;
	}

	/** 現在のタブのポインタ位置を返す. */
	public int getCurrentPtr() {
		return tabPtr;
	}

	/** 現在のタブの文字列を返す. */
	public String get() {
		return (String) tabPick.elementAt(tabPtr);
	}
}
