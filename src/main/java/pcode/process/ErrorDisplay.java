/*
 * Shows queued messages one at a time at the bottom right: putWord appends to a static queue, and
 * run, called each frame, slides the first message in, holds it, fades it and then removes it.
 */
package pcode.process;

import java.util.Vector;

import pcode.Code;

import processing.core.PFont;

/**
 * コントロールの変化情報、エラー情報をアウトプット
 * 
 */
public class ErrorDisplay extends Process {
	private static PFont font;
	private static Vector buff;
	int moveCounter = 0;

	/**
	 * コンストラクタ
	 * @param code Code
	 */
	public ErrorDisplay(Code code) {
		this(code, RUN);
	}

	public ErrorDisplay(Code code,int state) {
		super(code,state);
		// Each new instance replaces the shared queue, losing queued text; putWord fails until an
		// instance exists.
		buff = new Vector();
		font = code.loadFont("./fonts/OCR-A.vlw.gz");
	}

	public void run() {
		code.textFont(font, 11);
		if (buff.size() > 0) {
			String currentText = (String) buff.elementAt(0);

			// The text slides in 35 px per frame until frame 10 puts it at width - 350, holds
			// there until frame 29, then fades from alpha 250 down to 70 by frame 39.
			if (moveCounter < 10) {
				code.fill(50, 50, 255, moveCounter * 15);
				code.stroke(50, 50, 255, moveCounter * 15);
				code.text(currentText, code.width - moveCounter * 35, code.height - 10);
			}

			else if (moveCounter < 30) {
				code.fill(50, 50, 255, 100 + moveCounter * 5);
				code.stroke(50, 50, 255, 100 + moveCounter * 5);
				code.text(currentText, code.width - 350, code.height - 10);
			}

			else if (moveCounter < 40) {
				code.fill(50, 50, 255, 250 - (moveCounter - 30) * 20);
				code.stroke(50, 50, 255, 250 - (moveCounter - 30) * 20);
				code.text(currentText, code.width - 350, code.height - 10);
			} else if (moveCounter > 40) {
				// Frame 40 is blank; frame 41 removes the message, and the counter restarts at 1.
				buff.removeElementAt(0);
				moveCounter = 0;
			}
			moveCounter++;
		}
	}

	/**
	 * Display to very small text
	 * 
	 * @param s
	 */
	public static void putWord(String s) {
		buff.add(s);
	}

	public static void reloadFont(PFont f) {
		font = f;
	}
}
