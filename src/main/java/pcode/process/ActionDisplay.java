/*
 * Shows queued messages one at a time along the bottom right of the window: each slides in, holds,
 * fades out and is then dropped. putWord adds text to the static buff queue, and run is called per
 * frame to advance moveCounter through these phases. The font and queue are static and so are
 * shared by all instances.
 */
package pcode.process;

import java.util.Vector;

import pcode.Code;

import processing.core.PFont;

/**
 * Actionの変化を画面に表示します
 *
 */
public class ActionDisplay extends Process {
  private static PFont font;
  private static Vector buff;
  private Vector chars;
  private boolean drawedAllChar = false;
  private int currentChar=0;
  private int moveCounter=0;

  /**
   * コンストラクタ
   * @param code Code
   */
  public ActionDisplay(Code code) {
	  this(code, RUN);
  }

  public ActionDisplay(Code code,int state) {
	  super(code,state);
    // Each new instance replaces the shared queue and drops any queued messages; putWord needs an
    // instance to exist first, or buff is still null.
    buff = new Vector();
    chars = new Vector();
    font = code.loadFont("./fonts/OCR-A.vlw.gz");
  }

  public void run() {
	  code.textFont(font, 11);
    if (buff.size() > 0) {
      String currentText = (String) buff.elementAt(0);
      if (!drawedAllChar) {
        int sumLength = 0;
        for (int i = 0; i < chars.size(); i++) {
          sumLength += ((FlowChar) chars.elementAt(i)).size;
        }
      }
      // フェードイン
      if (moveCounter < 10) {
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
        // Frame 40 draws nothing; on frame 41 the message is removed and the counter restarts, so
        // the next message begins at 1.
        buff.removeElementAt(0);
        moveCounter = 0;
      }
      moveCounter++;
    }
  }

  /**
   * Holds one character and its width in the current text font.
   */
  class FlowChar {
    char c;
    int size;

    FlowChar(char c) {
      this.c = c;
      size = (int) code.textWidth(c);
    }

    void draw(int x, int y) {
    	code.text(c, x, y);
    }
  }

  /**
   * Display to very small text
   * @param s string
   */
  public static void putWord(String s) {
    buff.add(s);
  }

  /**
   * Replaces the font used by every instance from its next run.
   */
  public static void reloadFont(PFont f) {
    font = f;
  }
}
