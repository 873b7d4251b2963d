/*
 * Shows queued control-change messages along the bottom right of the window: putWord adds to a
 * static queue, and each run call advances moveCounter so the first message slides in, holds,
 * fades and is removed.
 */
package pcode.process;

import java.util.Vector;

import pcode.Code;

import processing.core.PFont;

/**
 * コントロールが変更されたことを表示します
 * 
 *
 */
public class ControlDisplay extends Process {
	private static PFont font;
	private static Vector buff;
	int moveCounter = 0;

	/**
	 * コンストラクタ
	 * @param code Code
	 */
	public ControlDisplay(Code code) {
		this(code, RUN);
	}

	public ControlDisplay(Code code,int state) {
		super(code,state);

		// A new instance replaces the shared queue and drops any queued messages; putWord throws
		// until an instance has been built.
		buff = new Vector();
		font = code.loadFont("./fonts/OCR-A.vlw.gz");
	}

	public void run() {
		code.textFont(font, 11);
		if (buff.size() > 0) {
			String currentText = (String) buff.elementAt(0);

			// フェードイン
			if (moveCounter < 10) {
				// Frames 0 to 9 slide the text in from the right edge, 35 px per frame, down to
				// width - 350; frames 10 to 29 hold it there; frames 30 to 39 fade alpha from 250
				// to 70.
				code.fill(50, 50, 255, moveCounter * 15);
				code.stroke(50, 50, 255, moveCounter * 15);
				code.text(currentText, code.width - moveCounter * 35, code.height - 10);
			}

			//待ち
			else if (moveCounter < 30) {
				code.fill(50, 50, 255, 100 + moveCounter * 5);
				code.stroke(50, 50, 255, 100 + moveCounter * 5);
				code.text(currentText, code.width - 350, code.height - 10);
			}

			// フェードアウト
			else if (moveCounter < 40) {
				code.fill(50, 50, 255, 250 - (moveCounter - 30) * 20);
				code.stroke(50, 50, 255, 250 - (moveCounter - 30) * 20);
				code.text(currentText, code.width - 350, code.height - 10);
			}

			else if (moveCounter > 40) {
				// Frame 40 draws nothing; on frame 41 the message is removed, and the counter
				// restarts at 1 for the next one.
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
