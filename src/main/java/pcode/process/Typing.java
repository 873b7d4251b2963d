/*
 * Turns key presses into text editing across a ring of multi-line text buffers, draws the active
 * buffer, and on Enter hands the finished buffer to a TextEval process. Each TextBuffer stores its
 * text as rows that are either hard-broken or soft-wrapped at the text-area width, and edits keep
 * that wrapping by pushing or pulling characters across rows. Tab completion scans back from the
 * cursor for a class-name prefix or an object-dot-method prefix and keeps the missing suffixes in
 * a shared list. A TabShow process shows those suffixes, its current pick is drawn after the
 * cursor, and the pick is typed in when the cursor next moves. Layout and font metrics arrive
 * through the screen-change callbacks at the end.
 */
package pcode.process;

import java.awt.event.KeyEvent;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import pcode.Code;
import pcode.Configration;
import pcode.Control;
import pcode.Keyword;
import pcode.Screen;
import pcode.ScreenChangeListener;
import pcode.SoundEffect;
import pcode.object.CObject;
import pcode.process.command.Help;

public class Typing extends Process implements ScreenChangeListener {

	/**
	 * Text origin, row spacing, wrap width and cursor size, all set by the screen-change callbacks
	 * below.
	 */
	public int textDefaultX;
	public int textDefaultY;
	public int textMargin;
	public int textAreaWidth;
	public int fontWidth;
	public int fontHeight;

	/**
	 * Ring of input buffers; bufptr is the one edited and drawn. Enter steps it down by one with
	 * wrap-around, while Page Up and Shift+Up step it up, so earlier entries are reached by moving
	 * up.
	 */
	private TextBuffer[] buffer;
	private int bufptr = 0;

	public static int sumBuffLength = 20;
	/**
	 * Suffixes that would complete the word at the cursor, rebuilt by newTabPick; tabPickedMethod
	 * holds the matching Method objects in the same order when a method name is being completed.
	 */
	private Vector tabPick;
	private Vector tabPickedMethod;
	/**
	 * Set by every cursor move or edit; while true the next Tab rebuilds candidates, while false
	 * Tab cycles the existing ones.
	 */
	private boolean textChange = true;
	private TabShow tabShow = null;
	/**
	 * Requests one completion pass after the next typed character; set by '.' and, when the option
	 * is on, by space.
	 */
	private boolean tabInter = false;

	/**
	 * tColor is applied by every clearBuffer; dotPosMethod is the flat index of the dot whose
	 * object the last method completion locked on.
	 */
	private int tColor = 103;
	private int dotPosMethod = 0;

	public Typing(Code code) {
		this(code, RUN, 10);
	}

	/**
	 * bufferSize must be at least 1, because run and every key handler index buffer[bufptr]; the
	 * default constructor uses 10.
	 */
	public Typing(Code code, int initState, int bufferSize) {
		super(code, initState);

		keyReceive();

		buffer = new TextBuffer[bufferSize];
		for (int i = 0; i < bufferSize; i++)
			buffer[i] = new TextBuffer();

		tabPick = new Vector();

		Screen.addScreenListener(this);
	}

	/**
	 * Draws only the active buffer; the other slots keep their text but are not shown.
	 */
	protected void run() {

		buffer[bufptr].draw();

	}

	/**
	 * Shift+Tab steps back through candidates; plain Tab either builds new ones or, if nothing
	 * changed since the last pass, moves forward.
	 */
	public void tabAction() {

		if (SHIFT) {
			nextTab(false);
		} else {
			tabInterpolate();
		}

	}

	/**
	 * A TabShow is opened only when at least one candidate exists, and its current pick becomes
	 * the suffix shown after the cursor.
	 */
	private void tabInterpolate() {

		if (textChange) {
			newTabPick();

			if (tabPick.size() > 0) {
				tabShow = new TabShow(code, tabPick, buffer[bufptr].cursorX,
						buffer[bufptr].cursorY);
				if (tabPickedMethod != null) {
					tabShow.setMethods(tabPickedMethod);
				}
				Control.addProcess(tabShow);

				buffer[bufptr].setTabPicked(tabShow.get());
			}

		} else {
			nextTab(true);
		}

	}

	/**
	 * Moves the TabShow selection forward or back and shows the new pick; with no candidates it
	 * clears the shown suffix and returns false.
	 */
	private boolean nextTab(boolean next) {

		if (tabPick.size() > 0 || tabShow != null) {

			tabShow.next(next);
			buffer[bufptr].setTabPicked(tabShow.get());
		} else {
			buffer[bufptr].setTabPicked("");
			return false;
		}

		return true;

	}

	/**
	 * Works on the flattened text from getBuffer, where each hard break is a '\n', so
	 * cursorPosition indexes it directly.
	 */
	private void newTabPick() {

		String buff = buffer[bufptr].getBuffer();
		int cursor = buffer[bufptr].cursorPosition();

		boolean isMethod = false;
		int dotPos = 0;
		int searchPos;

		// Clamps so the backward scan starts at index 0 at least.
		if (cursor < 1)
			cursor = 1;

		// Clearing textChange here makes a second Tab with no edits in between cycle candidates
		// instead of rebuilding them.
		tabPick = new Vector();
		tabPickedMethod = null;
		textChange = false;

		// scan back to the start of the current word, stopping at a single '.'
		for (searchPos = (cursor - 1); searchPos >= 0; searchPos--) {

			if (buff.charAt(searchPos) == ' ' || buff.charAt(searchPos) == '\n') {
				break;
			} else if (buff.charAt(searchPos) == '.') {
				// A dot preceded by another dot is passed over and the scan continues, so only a
				// lone '.' marks a method call; a dot at index 0 also counts.
				if (searchPos == 0 || buff.charAt(searchPos - 1) != '.') {
					isMethod = true;
					dotPos = searchPos;
					break;
				}
			}
		}

		if (!isMethod) {

			// Class completion example: text "ba" with cursor 2 scans to searchPos -1, target is
			// "ba", and a keyword "ball" contributes "ll". Right after a space, target is empty
			// and every eligible keyword matches.
			String target = buff.substring(searchPos + 1, cursor);

			Enumeration e = Keyword.classSortedElements();
			while (e.hasMoreElements()) {

				String keyword = ((Keyword.Key) e.nextElement()).name();

				// Keywords beginning with CObject or Command are never offered.
				if (keyword.startsWith(target) && !keyword.startsWith("CObject")
						&& !keyword.startsWith("Command")) {

					// replaceFirst treats the prefix as a regular expression; for a plain word
					// prefix it removes the typed part, leaving only what remains to type.
					String substr = keyword.replaceFirst(target, "");
					tabPick.add(substr);
				}
			}
		} else {

			// Continues back from the dot to the start of the object name.
			for (; searchPos >= 0; searchPos--) {

				if (buff.charAt(searchPos) == ' '
						|| buff.charAt(searchPos) == '\n') {
					break;
				}

			}

			// Method example: "ball.mo" with cursor 7 finds the dot at 4, searchPos ends at -1,
			// maybeObject is "ball", partMethod is "mo", and a method "move" adds "ve".
			String maybeObject = buff.substring(searchPos + 1, dotPos);

			Keyword.Key key = Keyword.get(maybeObject);
			if (key != null) {
				CObject checkObj = code.hasObject(key);
				// Method completion needs a keyword whose class directly extends CObject and a
				// live object for it in code; otherwise no candidates are produced and nothing is
				// locked on.
				if (key != null && key.cs().getSuperclass().equals(CObject.class)
						&& checkObj != null) {
					Vector methods = Keyword.getMethods(key.cs());

					if (methods != null) {
						tabPickedMethod = new Vector();
						String partMethod = buff.substring(dotPos + 1, cursor);
						Enumeration e = methods.elements();
						while (e.hasMoreElements()) {
							Method m = (Method) e.nextElement();
							String methodName = m.getName();

							if (methodName.startsWith(partMethod)) {
								String diffStr = methodName.replaceFirst(partMethod, "");
								tabPick.addElement(diffStr);
								tabPickedMethod.addElement(m);
							}

						}
					}
					// The object is locked on even when Keyword has no method list for it.
					buffer[bufptr].cobjectRockOn(key);
					dotPosMethod = dotPos;
				}
			}

		}
	}

	/**
	 * Returns the static sumBuffLength, 20 unless something assigns it.
	 */
	public static int getSumTypedChars() {
		return sumBuffLength;

	}

	/**
	 * Dispatches one key press to the active buffer; SHIFT and CONTROL are modifier states from
	 * the Process base class.
	 */
	protected void _keyPressed(int keyCode, char key) {

		switch (keyCode) {
		case KeyEvent.VK_BACK_SPACE:

			SoundEffect.typing(keyCode);
			code.middleMainFont();
			buffer[bufptr].backSpace();

			break;

		// Shift, Caps Lock and the alphanumeric key act like Tab here: each press completes or
		// cycles.
		case KeyEvent.VK_CAPS_LOCK:
		case KeyEvent.VK_SHIFT:
		case KeyEvent.VK_TAB:
		case KeyEvent.VK_ALPHANUMERIC:

			if (SHIFT) {
				nextTab(false);
			} else {
				tabInterpolate();
			}

			break;

		case KeyEvent.VK_ENTER:

			// enter() is false for Shift+Enter, which inserts a line break, and while a completion
			// is open; only otherwise is the buffer submitted. The submitted buffer stays in its
			// slot and the next lower slot, wrapping from 0 to the last index, is cleared as the
			// new input line, e.g. with 10 buffers editing moves from slot 0 to slot 9.
			if (buffer[bufptr].enter()) {
				int _bufptr = bufptr;

				bufptr--;
				if (bufptr < 0)
					bufptr += buffer.length;

				buffer[bufptr].clearBuffer();
				buffer[_bufptr].cursorMoved();
				Control.addProcess(new TextEval(code, buffer[_bufptr]));

				SoundEffect.play("hit");
			}
			SoundEffect.typing(0);
			break;

		case KeyEvent.VK_SPACE:

			SoundEffect.typing(keyCode);
			buffer[bufptr].input(KeyEvent.VK_SPACE);
			// Space only arms completion; it runs after the next typed character.
			if (Configration.spaceAssistOption) {
				tabInter = true;
			}

			break;

		// Page Up steps to the next higher slot, where earlier entries are; Page Down to the next
		// lower one; both wrap around.
		case KeyEvent.VK_PAGE_UP:

			bufptr++;
			bufptr %= buffer.length;

			break;

		case KeyEvent.VK_PAGE_DOWN:

			bufptr--;
			if (bufptr < 0)
				bufptr += buffer.length;

			break;

		case KeyEvent.VK_LEFT:

			buffer[bufptr].cursorBack();

			break;

		case KeyEvent.VK_UP:

			// Up moves the cursor or cycles candidates inside the buffer; only with Shift, or on
			// the first row with no candidates, does it switch to the older buffer.
			if (!SHIFT && buffer[bufptr].cursorUp())
				break;
			bufptr++;
			bufptr %= buffer.length;

			break;

		case KeyEvent.VK_RIGHT:

			buffer[bufptr].cursorFoward();

			break;

		case KeyEvent.VK_DOWN:

			// Down mirrors Up: with Shift, or on the last row with no candidates, it switches to
			// the newer buffer.
			if (!SHIFT && buffer[bufptr].cursorDown())
				break;
			bufptr--;
			if (bufptr < 0)
				bufptr += buffer.length;

			break;

		// These keys are ignored, so nothing is typed for them.
		case KeyEvent.VK_ALT:
		case KeyEvent.VK_F10:
		case KeyEvent.VK_F11:
		case KeyEvent.VK_F12:
		case KeyEvent.VK_DELETE:
			break;

		case KeyEvent.VK_F1:

			Control.command(Help.class);

			break;

		case KeyEvent.VK_F2:
		case KeyEvent.VK_F3:
		case KeyEvent.VK_F4:
		case KeyEvent.VK_F5:
		case KeyEvent.VK_F6:
		case KeyEvent.VK_F7:
		case KeyEvent.VK_F8:
		case KeyEvent.VK_F9:

			Code.showGUI();

			break;

		default:

			// emacs-style control key bindings
			if (CONTROL) {
				// Letter key codes equal uppercase ASCII, so adding 32 gives the lowercase letter:
				// VK_D (68) becomes 'd' (100).
				switch (keyCode + 32) {
				case 'd':

					buffer[bufptr].delete();

					break;

				case 'f':

					buffer[bufptr].cursorFoward();

					break;

				case 'k':

					buffer[bufptr].killLine();

					break;

				case 'b':

					buffer[bufptr].cursorBack();

					break;

				case 'n':

					buffer[bufptr].cursorDown();

					break;

				case 'p':

					buffer[bufptr].cursorUp();

					break;

				case 'a':

					buffer[bufptr].cursorHead();

					break;

				case 'e':

					buffer[bufptr].cursorEnd();

					break;

				case 't':
					if (SHIFT) {
						nextTab(false);
					} else {
						tabInterpolate();
					}
					break;

				default:

				}

				// Every Control chord ends here, so it never types a character, even when unbound.
				break;
			}

			// keys with no character of their own (Home, End, Escape, ...) type nothing
			if (key < ' ' || key == KeyEvent.CHAR_UNDEFINED)
				break;

			// A typed dot runs completion right after it is inserted, offering method names.
			if (key == '.') {
				tabInter = true;
			}

			SoundEffect.typing(key);
			buffer[bufptr].input(key);
			// The flag is consumed by this single pass.
			if (tabInter) {
				tabInterpolate();
				tabInter = false;
			}
		}

	}

	/**
	 * Editable text held as a Vector of Line rows. A hard-broken row ends a logical line; a soft
	 * row continues on the next row because it reached textAreaWidth. The cursor is a row index
	 * (cursorLine) plus a column within that row (cursorForward).
	 */
	public class TextBuffer {

		Vector buffer;
		int cursorLine;
		int cursorForward;
		int maxLine;
		int[] textColor = Code.gray;
		int[] cursolColor = new int[] { 100, 200, 100, 80 };

		private int cursorHeight = fontHeight;
		/**
		 * The cursor shows for the first 750 ms of every 1000 ms cycle of code.millis().
		 */
		private int cursorCycleTime = 1000;
		private int cursorDrawTime = 750;
		/**
		 * Refreshed by draw and read when a TabShow or a lock-on is placed.
		 */
		protected int cursorX;
		protected int cursorY;

		/**
		 * Completion suffix shown after the cursor; it is not part of the text until typed in.
		 */
		private String interpolateStr = "";
		/**
		 * True while startInterpolate types the suffix, so input neither treats those characters
		 * as new keystrokes nor moves the cursor for each one.
		 */
		private boolean tabInterpolatingLock;
		private int maxDrawLines = 7;
		/**
		 * Every lock made by cobjectRockOn; currentLock is the latest.
		 */
		private Vector rockedCObject = new Vector();
		private LockOnCObject currentLock;

		/**
		 * Starts with one empty hard-broken row.
		 */
		TextBuffer() {

			buffer = new Vector();
			clearBuffer();
			cursorHeight = fontHeight;

		}

		public void setTabPicked(String string) {
			interpolateStr = string;
		}

		boolean enter() {

			if (SHIFT) {
				lineBreak();

				return false;
			} else if (tabShow != null) {

				cursorMoved();

				return false;
			}

			return true;
		}

		void input(int keyCode) {

			// typing while a completion is shown: commit it and restart completion
			if (interpolateStr.length() > 0 && !tabInterpolatingLock) {
				// The shown suffix is dropped, not typed; the key then takes the normal path
				// because interpolateStr is now empty, cursorX is recomputed for the new text and
				// candidates are rebuilt from it.
				killInterpolate();
				input(keyCode);
				textChange = true;
				Line line = (Line) buffer.elementAt(cursorLine);
				cursorX = (int) (code.textWidth(line.substring(0, cursorForward)) + textDefaultX);
				tabInterpolate();
				return;
			}
			Line line = (Line) buffer.elementAt(cursorLine);
			String newLine = line.substring(0, cursorForward) + (char) keyCode
					+ line.substring(cursorForward, line.length());

			code.middleMainFont();

			// Appending at a row's end: if the row would exceed textAreaWidth, the cursor moves to
			// column 0 of the next row, a new empty row is inserted when this one was hard-broken,
			// this row becomes soft, and the character is retried there.
			if (line.length() == cursorForward) {

				if (code.textWidth(newLine) > textAreaWidth) {
					if (line.hasBreak())
						buffer.insertElementAt(new Line(), cursorLine + 1);
					line.setBreak(false);
					cursorForward = 0;
					cursorLine++;

					input(keyCode);
				} else {
					buffer.removeElementAt(cursorLine);
					buffer.insertElementAt(new Line(newLine), cursorLine);

					cursorForward++;
				}

			} else {
				// insert in the middle, pushing overflowing characters to the following lines
				int currentLine = cursorLine;
				int currentForward = cursorForward;

				boolean over = false;

				// Example: a row "abcd" with the cursor at 1 and key 'x' becomes "axbcd"; if that
				// is too wide the row keeps "axbc" and 'd' is inserted at column 0 of the next
				// row, repeating until a row fits. The cursor stays on its row, one column
				// further.
				cursorForward++;

				while (true) {
					line = (Line) buffer.elementAt(currentLine);

					newLine = line.substring(0, currentForward) + (char) keyCode
							+ line.substring(currentForward, line.length());

					if (code.textWidth(newLine) > textAreaWidth) {
						line.set(newLine.substring(0, newLine.length() - 1));

						keyCode = newLine.charAt(newLine.length() - 1);

						currentForward = 0;
						currentLine++;
						over = true;
						if (line.hasBreak()) {
							buffer.insertElementAt(new Line(), currentLine);
						}
						line.setBreak(false);

					} else {
						line.set(newLine);
						over = false;
					}

					if (!over)
						break;

				}

			}

			// During startInterpolate the cursor update waits until the whole suffix is in.
			if (!tabInterpolatingLock)
				cursorMoved();

		}

		/**
		 * Forward delete as a move right then a backspace; at the end of the last row cursorFoward
		 * does not move, so the character before the cursor is removed instead.
		 */
		void delete() {

			cursorFoward();
			backSpace();
		}

		void backSpace() {

			Line line = (Line) buffer.elementAt(cursorLine);

			// When the character about to go is the dot recorded by the last method completion,
			// the lock on its object is released.
			if (cursorPosition() - 1 == dotPosMethod) {
				currentRockOff();
			}

			if (interpolateStr.length() > 0) {
				interpolateStr = "";
				if (tabShow != null) {
					tabShow.die();
					tabShow = null;
				}
				tabPick.removeAllElements();
			}

			// Backspace on an empty line joins it to the line above and drops that line's last
			// character when that line wraps into it.
			if (line.length() == 0) {

				// An empty first row has nothing above to join, so it is left as is.
				if (cursorLine != 0) {

					buffer.removeElementAt(cursorLine);
					cursorLine--;

					line = (Line) buffer.elementAt(cursorLine);
					if (!line.hasBreak())
						line.set(line.substring(0, line.length() - 1));
					line.setBreak(true);
					cursorForward = line.length();
				}

			} else if (cursorForward == 0) {

				// At the start of a line: a line above that wraps into it loses its last character,
				// a hard-broken one is joined with it.
				if (cursorLine != 0) {
					Line pline = (Line) buffer.elementAt(--cursorLine);
					cursorForward = pline.length();
					if (!pline.hasBreak()) {
						backSpace();
						return;
					}
					pline.set(pline.get() + line.get());
					pline.setBreak(line.hasBreak());
					buffer.removeElementAt(cursorLine + 1);
				}

			} else if (line.hasBreak()) {

				// Hard-broken row: the character before the cursor is cut and no other row
				// changes.
				String newLine;
				if (line.length() == cursorForward) {
					newLine = line.substring(0, cursorForward - 1);
				} else {
					newLine = line.substring(0, cursorForward - 1)
							+ line.substring(cursorForward, line.length());
				}

				buffer.removeElementAt(cursorLine);
				buffer.insertElementAt(new Line(newLine), cursorLine);

				cursorForward--;

			} else {

				// wrapped line: pull characters back from the following lines
				int currentLine = cursorLine;
				int currentForward = cursorForward;

				boolean over = false;

				// Example: rows "abc" (soft) and "de" (hard), cursor at column 2: the row becomes
				// "a" + "c" + 'd' = "acd" and the next row becomes "e". Were the next row soft
				// too, the loop repeats on it at column 1, removing the character just moved up.
				cursorForward--;

				while (true) {
					line = (Line) buffer.elementAt(currentLine);
					Line nextLine = (Line) buffer.elementAt(currentLine + 1);
					if (nextLine.length() > 0) {
						String newLine = line.substring(0, currentForward - 1)
								+ line.substring(currentForward, line.length())
								+ nextLine.get().charAt(0);

						line.set(newLine);
						if (nextLine.hasBreak()) {
							nextLine.set(nextLine.get().substring(1));
							over = false;
						} else {
							currentLine++;
							currentForward = 1;
							over = true;
						}
					} else {
						// An empty next row is dropped and this row takes over the hard break.
						String newLine = line.substring(0, currentForward - 1)
								+ line.substring(currentForward, line.length());
						line.set(newLine);
						line.setBreak(true);

						buffer.removeElementAt(currentLine + 1);

						over = false;
					}

					if (!over)
						break;
				}

			}

			cursorMoved();
		}

		/**
		 * Removes the character before column numforward in row numline, with the same rewrap
		 * rules as backSpace but without moving the cursor; returns false when the row does not
		 * exist or numforward is not inside it.
		 */
		public boolean deleteAt(int numforward, int numline) {
			if (buffer.size() <= numline)
				return false;
			if (((Line) buffer.elementAt(numline)).length() <= numforward)
				return false;
			Line line = (Line) buffer.elementAt(numline);

			if (line.length() == 0) {

				if (numline != 0) {

					buffer.removeElementAt(numline);
					line = (Line) buffer.elementAt(numline - 1);
					line.setBreak(true);
					line.set(line.substring(0, line.length() - 1));
				}

			} else if (line.hasBreak()) {

				String newLine;
				if (line.length() == numforward) {
					newLine = line.substring(0, numforward - 1);
				} else {
					newLine = line.substring(0, numforward - 1)
							+ line.substring(numforward, line.length());
				}

				buffer.removeElementAt(numline);
				buffer.insertElementAt(new Line(newLine), numline);

			} else {
				boolean over = false;
				while (true) {
					line = (Line) buffer.elementAt(numline);
					Line nextLine = (Line) buffer.elementAt(numline + 1);
					if (nextLine.length() > 0) {
						String newLine = line.substring(0, numforward - 1)
								+ line.substring(numforward, line.length())
								+ nextLine.get().charAt(0);
						line.set(newLine);
						if (nextLine.hasBreak()) {
							nextLine.set(nextLine.get().substring(1));
							over = false;
						} else {
							numline++;
							numforward = 1;
							over = true;
						}
					} else {
						String newLine = line.substring(0, numforward - 1)
								+ line.substring(numforward, line.length());
						line.set(newLine);
						line.setBreak(true);

						buffer.removeElementAt(numline + 1);
						over = false;
					}

					if (!over)
						break;
				}

			}

			return true;
		}

		/**
		 * Resets to one empty row with the cursor at row 0, column 0; cursorMoved also marks the
		 * text changed.
		 */
		void clearBuffer() {

			buffer.clear();
			buffer.addElement(new Line());
			cursorLine = 0;
			cursorForward = 0;

			cursorMoved();
			setTextColor(tColor);

		}

		/**
		 * Runs after every cursor move or edit. A short cursor (20% of font height) marks a row
		 * end, a taller one (65%) a spot inside the text. With a TabShow open, moving the cursor
		 * types the picked suffix in, so leaving a completion accepts it.
		 */
		void cursorMoved() {

			if (cursorForward == ((Line) buffer.elementAt(cursorLine)).length()) {
				cursorHeight = (int) (fontHeight * 0.2f);
			} else {
				cursorHeight = (int) (fontHeight * 0.65f);
			}

			textChange = true;

			if (tabShow != null) {
				startInterpolate();
			}

		}

		/**
		 * The final cursorMoved does not recurse, because killInterpolate has already cleared
		 * tabShow.
		 */
		private void startInterpolate() {

			tabInterpolatingLock = true;
			for (int i = 0; i < interpolateStr.length(); i++) {
				input(interpolateStr.charAt(i));
			}
			tabInterpolatingLock = false;

			killInterpolate();

			cursorMoved();

		}

		private void killInterpolate() {
			interpolateStr = "";
			if (tabShow != null) {
				tabShow.die();
				tabShow = null;
			}
			tabPick.removeAllElements();
		}

		/**
		 * At the row end a new empty row follows; otherwise the row is split at the cursor, the
		 * front part hard-broken and the tail keeping the old break state, e.g. "abcd" with cursor
		 * 2 gives "ab" and "cd". The cursor then goes to column 0 of the new row.
		 */
		void lineBreak() {

			if (interpolateStr.length() > 0) {

				cursorMoved();
			}

			if (cursorForward == ((Line) buffer.elementAt(cursorLine)).length()) {

				buffer.insertElementAt(new Line(), cursorLine + 1);

			} else {
				Line line = (Line) buffer.elementAt(cursorLine);
				String insertLine = "";

				insertLine = line.substring(cursorForward);

				String newLine = line.substring(0, cursorForward);

				buffer.removeElementAt(cursorLine);
				buffer.insertElementAt(new Line(insertLine, line.hasBreak()), cursorLine);
				buffer.insertElementAt(new Line(newLine), cursorLine);

			}

			cursorForward = 0;
			cursorLine++;

			cursorMoved();
		}

		/**
		 * At a row end moves to column 0 of the next row; on the last row it stays.
		 */
		void cursorFoward() {

			Line line = (Line) buffer.elementAt(cursorLine);

			if (line.length() <= cursorForward) {
				if (buffer.size() > (cursorLine + 1)) {
					cursorLine++;
					cursorForward = 0;
				}
			} else
				cursorForward++;

			cursorMoved();

		}

		void cursorBack() {

			if (cursorForward == 0) {
				if (cursorLine > 0) {
					cursorLine--;
					cursorForward = ((Line) buffer.elementAt(cursorLine)).length();
				}
			} else
				cursorForward--;

			cursorMoved();

		}

		/**
		 * While candidates exist Up cycles them instead of moving. Returns false only on the first
		 * row, letting the caller switch buffers; the column is clamped to the upper row's length.
		 */
		boolean cursorUp() {

			if (tabPick.size() > 0) {
				nextTab(true);

				return true;
			}

			if (cursorLine == 0)
				return false;

			Line pline = (Line) buffer.elementAt(cursorLine - 1);
			if (pline.length() <= cursorForward) {
				cursorForward = pline.length();
			}

			cursorLine--;
			cursorMoved();

			return true;
		}

		/**
		 * Down cycles candidates backward while any exist; returns false on the last row, and
		 * clamps the column like cursorUp.
		 */
		boolean cursorDown() {

			if (tabPick.size() > 0) {

				nextTab(false);

				return true;
			}

			if (cursorLine >= buffer.size() - 1)
				return false;
			Line nline = (Line) buffer.elementAt(cursorLine + 1);
			if (nline.length() <= cursorForward)
				cursorForward = nline.length();

			cursorLine++;
			cursorMoved();

			return true;
		}

		/**
		 * Cuts the row at the cursor and removes the soft-wrapped rows after it, up to and
		 * including the row that carries the hard break.
		 */
		void killLine() {

			int ln = cursorLine;

			Line line = (Line) buffer.elementAt(ln);
			line.set(line.substring(0, cursorForward));

			while (ln + 1 < buffer.size() && !line.hasBreak()) {
				line = (Line) buffer.elementAt(ln + 1);

				buffer.removeElementAt(ln + 1);
			}
			// the cut line ends where the last removed line did
			((Line) buffer.elementAt(ln)).setBreak(line.hasBreak());
		}

		/**
		 * Moves to the start of the logical line by climbing over rows whose predecessor wraps
		 * into them.
		 */
		void cursorHead() {
			while (cursorLine > 0 && !((Line) buffer.elementAt(cursorLine - 1)).hasBreak())
				cursorLine--;

			cursorForward = 0;
			cursorMoved();
		}

		/**
		 * Moves down to the row with the hard break, or the last row, and to its end.
		 */
		void cursorEnd() {
			Line line = (Line) buffer.elementAt(cursorLine);

			while (!line.hasBreak() && cursorLine + 1 < buffer.size()) {
				cursorLine++;

				line = (Line) buffer.elementAt(cursorLine);
			}

			cursorForward = line.length();
		}

		/**
		 * Takes an uppercase letter code: adding 32 turns 'B' (66) into 'b' (98). 'B', 'R' and 'G'
		 * pick blue, red or gray for text and cursor; any other value leaves both unchanged.
		 */
		void setTextColor(int colorFlag) {

			switch (colorFlag + 32) {

			case 'b':

				textColor = Code.blue;
				cursolColor = Code.blue;
				break;

			case 'r':

				textColor = Code.red;
				cursolColor = Code.red;
				break;

			case 'g':

				textColor = Code.gray;
				cursolColor = Code.gray;
				break;

			}

		}

		void draw() {

			code.fillColor(textColor);
			code.strokeColor(textColor);
			code.middleMainFont();

			drawText();

			// blinking cursor
			if ((code.millis() % cursorCycleTime) < cursorDrawTime) {
				code.drawColor(cursolColor);
				code.noStroke();
				code.rectMode(Code.CORNER);
				Line line = (Line) buffer.elementAt(cursorLine);
				// With a suffix shown, the cursor sits after it.
				if (interpolateStr.length() > 0) {
					cursorX = (int) (textDefaultX + code.textWidth(line.substring(0, cursorForward)
							+ interpolateStr));
				} else {
					cursorX = (int) (code.textWidth(line.substring(0, cursorForward)) + textDefaultX);
				}
				// Rows are textMargin apart from textDefaultY; the negative height makes the block
				// rise from 3 pixels below the baseline.
				cursorY = textDefaultY + 3 + (textMargin * cursorLine);
				code.rect(cursorX, cursorY, fontWidth, -cursorHeight);
				// Rectangle mode goes back to CENTER once the cursor is drawn.
				code.rectMode(Code.CENTER);
			}

		}

		/**
		 * Draws every row at textDefaultX, one textMargin apart. The suffix is drawn inline only
		 * on the last row, and only when there are more than 10 candidates.
		 */
		public void drawText() {
			int i = 0;
			Enumeration e = buffer.elements();
			while (e.hasMoreElements()) {
				String line = ((Line) e.nextElement()).get();

				if (i + 1 == buffer.size() && interpolateStr.length() > 0 && tabPick.size() > 10) {
					line = line.substring(0, cursorForward) + interpolateStr
							+ line.substring(cursorForward);
				}
				code.text(line, textDefaultX, textDefaultY + textMargin * i++);
			}

		}

		/**
		 * Draws only the text after the first num characters, each row in its usual place, so the
		 * skipped part stays blank; break characters are not counted. Example: rows "abc" and
		 * "def" with num 4 draw just "ef", starting where "d" ends. Stops once more than
		 * maxDrawLines rows were drawn.
		 */
		public void drawText(int num) {
			int numLine = 0;
			int drawedLine = 0;
			int precount = 0;
			int count = 0;
			Enumeration e = buffer.elements();

			while (e.hasMoreElements()) {

				String line = ((Line) e.nextElement()).get();

				count = count + line.length();

				if (num < precount) {

					code.text(line, textDefaultX, textDefaultY + (textMargin * numLine));
					drawedLine++;
				} else if (num < count) {
					String frontStr = line.substring(0, num - precount);
					String endStr = line.substring(num - precount);

					int x = (int) (textDefaultX + code.textWidth(frontStr));

					code.text(endStr, x, textDefaultY + (textMargin * numLine));
					drawedLine++;
				}

				if (drawedLine > maxDrawLines)
					break;

				precount = count;
				numLine++;
			}

		}

		/**
		 * Maps a flat index that counts one character per hard break, as getBuffer does, to row
		 * and column. Example: with rows "ab" (hard) and "cd", index 2 is the end of the first row
		 * and 3 the start of the second. Returns false and leaves the cursor alone when pos is
		 * past the end.
		 */
		public boolean setCursor(int pos) {
			boolean result = false;
			int numLine = 0;
			int precount = 0;
			int count = 0;
			Enumeration e = buffer.elements();

			while (e.hasMoreElements()) {

				Line line = (Line) e.nextElement();
				count = count + line.length();
				if (line.hasBreak())
					count++;

				if (precount <= pos && pos < count) {

					cursorLine = numLine;
					cursorForward = pos - precount;
					result = true;
					break;
				}

				precount = count;
				numLine++;
			}

			if (result) {
				cursorMoved();
			}

			return result;
		}

		public void setCursor(int line, int forward) {

		}

		/**
		 * Finds the row holding flat index pos and starts a VanishHitWord for the length
		 * characters there, at their screen position. The row test runs before that row's break is
		 * counted: with rows "ab" (hard) and "cd", pos 2 gives column 2 of the first row and pos 3
		 * column 0 of the second.
		 */
		public void showVanishWord(int pos, int length, int[] rgba) {

			int sum = 0;

			int numLine = 0;

			Enumeration e = buffer.elements();

			while (e.hasMoreElements()) {

				Line line = (Line) e.nextElement();
				sum = sum + line.length();

				if (sum < pos) {
					if (line.hasBreak())
						sum++;
					numLine++;
					continue;
				} else {
					pos = pos - (sum - line.length());
					String word = line.substring(pos, pos + length);

					int x = (int) (textDefaultX + code.textWidth(line.substring(0, pos)));
					int y = numLine * textMargin + textDefaultY;

					int[] xy = new int[] { x, y };

					Control
							.addProcess(new VanishHitWord(code, word, xy, rgba));
					break;
				}

			}

		}

		/**
		 * Same row search as showVanishWord, returning the screen point of index pos; the result
		 * stays {0, 0} when pos lies beyond the text.
		 */
		public int[] getWordPosition(int pos) {

			int sum = 0;
			int numLine = 0;
			int[] xy = new int[2];

			Enumeration e = buffer.elements();

			while (e.hasMoreElements()) {

				Line line = (Line) e.nextElement();
				sum = sum + line.length();

				if (sum < pos) {
					if (line.hasBreak())
						sum++;
					numLine++;
					continue;
				} else {
					pos = pos - (sum - line.length());
					int textw = (int) code.textWidth(line.substring(0, pos));

					xy[0] = textDefaultX + textw;
					xy[1] = numLine * textMargin + textDefaultY;

					break;
				}

			}
			return xy;
		}

		public int[] getCursorPosition() {
			int[] xy = new int[2];
			xy[0] = cursorX;
			xy[1] = cursorY;
			return xy;
		}

		/**
		 * Adds '\n' after each hard-broken row, so text ending in a hard row ends with a newline;
		 * indices match cursorPosition and setCursor.
		 */
		public String getBuffer() {

			String line = "";
			Enumeration e = buffer.elements();

			while (e.hasMoreElements()) {

				Line ln = (Line) e.nextElement();
				line = line + ln.get();

				if (ln.hasBreak()) {
					line = line + '\n';
				}
			}

			return line;
		}

		/**
		 * Row lengths before the cursor row plus one per hard break, then the column: the cursor's
		 * index in getBuffer's string.
		 */
		public int cursorPosition() {

			int num = 0;

			for (int i = 0; i < cursorLine; i++) {
				num = num + getLine(i).length();
				if (((Line) buffer.elementAt(i)).hasBreak()) {
					num++;
				}
			}
			num = num + cursorForward;
			return num;
		}

		/**
		 * Counts characters only; unlike getBuffer it adds nothing for breaks.
		 */
		public int length() {
			int length = 0;
			Enumeration e = buffer.elements();
			while (e.hasMoreElements()) {
				length = length + ((Line) e.nextElement()).length();
			}
			return length;
		}

		public String getLine(int i) {
			if (buffer.size() > i && i > -1) {
				return ((Line) buffer.elementAt(i)).get();
			} else {
				return null;
			}
		}

		/**
		 * Starts a LockOnCObject process at the cursor for the object code holds for key. Returns
		 * false when there is no such object or it is already the current lock's target, so
		 * repeated completions on one object do not stack locks.
		 */
		public boolean cobjectRockOn(Keyword.Key key) {

			CObject checkObj = code.hasObject(key);

			System.out.println("object is " + checkObj);

			if (checkObj != null) {

				if (currentLock == null || !checkObj.equals(currentLock.getTarget())) {

					currentLock = new LockOnCObject(code, checkObj, getCursorPosition());
					rockedCObject.addElement(currentLock);
					Control.addProcess(currentLock);
				} else {
					return false;
				}

				return true;
			}

			return false;
		}

		/**
		 * Releases every lock made so far, then the current one, and empties the list.
		 */
		public void cobjectRockOff() {

			if (rockedCObject.size() > 0) {

				Enumeration e = rockedCObject.elements();
				while (e.hasMoreElements()) {
					LockOnCObject r = (LockOnCObject) e.nextElement();
					r.release();
					r = null;
					System.out.println("rock off");
				}

				rockedCObject.removeAllElements();
				System.out.println("all rock off");

			}

			currentRockOff();

		}

		/**
		 * Releases only the latest lock; it stays listed in rockedCObject until cobjectRockOff.
		 */
		private void currentRockOff() {
			if (currentLock != null) {
				currentLock.release();
				currentLock = null;
				System.out.println("it should be " + currentLock);
			}
		}

		/**
		 * One screen row. breakLine true means a newline ends the row; false means the text runs
		 * on into the next row because it hit the wrap width. Rows are hard-broken unless the
		 * constructor is told otherwise.
		 */
		class Line {

			private String line;
			private boolean breakLine;

			Line() {

				this("");

			}

			Line(String line) {

				this(line, true);

			}

			Line(String line, boolean breakLine) {

				this.line = line;
				this.breakLine = breakLine;

			}

			String get() {
				return line;
			}

			void set(String line) {
				this.line = line;
			}

			boolean hasBreak() {
				return breakLine;
			}

			void setBreak(boolean b) {
				breakLine = b;
			}

			int length() {
				return line.length();
			}

			String substring(int start) {
				return line.substring(start);
			}

			// shrinks the end index until the substring is in range
			String substring(int start, int end) {
				String retval = "";
				boolean exception = true;
				// Example: on "abc", substring(1, 5) fails at 5 and 4, then returns "bc"; when end
				// is below start the result is "".
				while (start <= end && exception) {
					try {
						retval = line.substring(start, end--);
						exception = false;
					} catch (StringIndexOutOfBoundsException e) {
						System.out.println();
						exception = true;
					}
				}
				return retval;

			}

		}
	}

	public void screenSizeChanged(int width, int height) {

	}

	/**
	 * Sets the text origin and the width at which input wraps rows.
	 */
	public void textAreaChanged(int x, int y, int width) {

		textDefaultX = x;
		textDefaultY = y;
		textAreaWidth = width;

	}

	/**
	 * The large font size becomes the cursor height and half of it the cursor width.
	 */
	public void fontSizeChanged(int largeSize, int middleSize,
			int smallSize) {

		fontHeight = largeSize;
		fontWidth = largeSize / 2;

	}

	/**
	 * Row spacing follows the large font margin.
	 */
	public void fontMarginChanged(int largeFontMargin,
			int middleFontMargin, int smallFontMargin) {

		textMargin = largeFontMargin;

	}
}
