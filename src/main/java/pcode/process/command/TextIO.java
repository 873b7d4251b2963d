/*
 * Records key presses into a static byte buffer, writes the buffer to a file, reads a file back
 * and replays it as key input, one byte per run call. The word in args[1] picks the mode in init,
 * and run performs it. A successful READ switches to PLAY, and WRITE switches to STOP. The static
 * ACCESS flag lets only one instance record or play at a time, and STOP_FLAG tells the instance
 * holding it to end on its next run.
 */
package pcode.process.command;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

import pcode.Code;
import pcode.process.ControlDisplay;
import pcode.process.ErrorDisplay;

import processing.core.PConstants;

public class TextIO extends Command{ 

	public static String aliases[] = {};

	/**
	 * ACCESS is held by whichever instance is recording or playing; STOP_FLAG is set by a stop
	 * command and cleared by the instance that obeys it.
	 */
	public static boolean ACCESS     = false;
	public static boolean STOP_FLAG = false;

	private final int READ   = 0;
	private final int WRITE  = 1;
	private final int RECORD = 2;
	private final int PLAY   = 3;
	private final int STOP   = 4;

	private int FUNC;

	/**
	 * The buffer is static, so the write or play command finds what another instance recorded or
	 * read.
	 */
	private static Vector text = new Vector();
	/**
	 * length is the number of bytes to replay and playCounter is the next byte to send; both are
	 * static and shared like the buffer.
	 */
	private static int length, playCounter;

	/**
	 * Marks the instance that took ACCESS, so its own later runs are not rejected as a second
	 * user.
	 */
	private boolean myAccess = false;
	private boolean recording = false;

	/**
	 * The command starts running and subscribes to key events, which feed _keyPressed while
	 * recording.
	 */
	public TextIO(Code c, String args[], int xy[]){
		super(c, args, RUNNING, xy);
		keyReceive();
	}

	protected void init (){
		if(this.args[1].equals("read")){
			FUNC = READ;
		}else if(this.args[1].equals("write")){
			FUNC = WRITE;
		}else if(this.args[1].equals("dump")||this.args[1].equals("record")){
			FUNC = RECORD;
		}else if(this.args[1].equals("play")){
			FUNC = PLAY;
		}else if(this.args[1].equals("stop")){
			FUNC = STOP;
		}
	}

	protected void run(){
		switch(this.FUNC){
			case READ:
				String readName;
				if(this.args.length <= 2){
					readName = "read.txt";
				}else{
					readName = args[2];
				}
				if(read(readName)){
					FUNC = PLAY;
				}else{
					this.state = FINISHED;
				}
				break;

			case WRITE:
				String writeName;
				if(this.args.length <= 2){
					writeName = "write.txt";
				}else{
					writeName = args[2];
				}
				if(write(writeName)){
					// After a successful write the buffer and its length are emptied so the next
					// recording starts fresh and a replay that typed this write ends.
					text.clear();
					playCounter = length = 0;
				}else{
					ErrorDisplay.putWord("TextIO : can't write out text");
				}
				// The next run goes through STOP, which ends any recording that still holds ACCESS
				// and then finishes this instance.
				FUNC = STOP;
				break;

			case STOP:   
				// The flag is set only while someone holds ACCESS, so no stale stop is left for a
				// later recorder or player.
				if(ACCESS){
					STOP_FLAG = true;
				}
				this.state = FINISHED;
				break;

			case RECORD:   
				if(ACCESS && !myAccess){
					ErrorDisplay.putWord("TextIO : another process is PLAYING or RECORDING");
					this.state = FINISHED;
					break;
				}else{
					ACCESS = true;
					myAccess = true;
				}
				// The instance that stops clears STOP_FLAG, so later RECORD and PLAY instances run.
				if(STOP_FLAG){
					this.state = FINISHED;
					ACCESS = false;
					STOP_FLAG = false;
					break;
				}
				if(!recording)recordStart();
				record();
				break;

			case PLAY:
				if(ACCESS && !myAccess){
					ErrorDisplay.putWord("TextIO : another process is PLAYING or RECORDING");
					this.state = FINISHED;
					break;
				}else{
					ACCESS = true;
					myAccess = true;
				}
				if(STOP_FLAG){
					this.state = FINISHED;
					ACCESS = false;
					STOP_FLAG = false;
					break;
				}
				play();
				break;

			default:
				break;
		}
	}

	/**
	 * Each call sends one byte through code.keyInput, so replay runs at the frame rate at which it
	 * was recorded. When the end is reached, the counter is reset and ACCESS is released.
	 */
	private void play(){
		if(playCounter < length){
			int keyCode = 0;
			byte b = ((Byte)text.elementAt(playCounter)).byteValue();
			if(b == (byte)'\n'){
				keyCode = PConstants.ENTER;
			}else if(b == (byte)'_'){
				// '_' marks a frame without a new key
				playCounter ++;
				return;
			}else{
				// Control keys were stored 128 below their key code, so they come back negative.
				if(b >= 0){
					// A character is sent with its own key's code, e.g. '1' with VK_1 (not 17, Ctrl).
					keyCode = KeyEvent.getExtendedKeyCodeForChar(b);
				}else{
					keyCode = (int)b + 128;
				}
			}
			code.keyInput(keyCode, (char)b);
			playCounter ++;
		}else{
			playCounter = 0;
			ACCESS = false;
			this.state = FINISHED;
		}
	}
	/**
	 * Set by _keyPressed and cleared after one byte is stored, so each key press is recorded once.
	 */
	boolean keyChange = true;
	int newKeyCode;
	private void recordStart(){
		newKeyCode = code.keyCode;
	}
	/**
	 * The first frame after a key press stores its key; every other frame stores '_' so replay
	 * keeps the pauses.
	 */
	private void record(){
		if(keyChange){
			switch(newKeyCode){
				case PConstants.SHIFT:
				case PConstants.CONTROL:
				case PConstants.ALT:

				case PConstants.BACKSPACE:

				case PConstants.TAB:

				case PConstants.RIGHT:
				case PConstants.LEFT:
				case PConstants.UP:
				case PConstants.DOWN:

				case KeyEvent.VK_F1:
				case KeyEvent.VK_F2:
				case KeyEvent.VK_F3:
				case KeyEvent.VK_F4:
				case KeyEvent.VK_F5:
				case KeyEvent.VK_F6:
				case KeyEvent.VK_F7:
				case KeyEvent.VK_F8:
				case KeyEvent.VK_F9:
				case KeyEvent.VK_F10:
				case KeyEvent.VK_F11:
				case KeyEvent.VK_F12:

				case PConstants.DELETE:

					// Control keys are shifted 128 down to become negative bytes, e.g. VK_F1 (112)
					// is stored as -16 and play adds 128 back to get 112.
					newKeyCode -= 128;
					text.add(new Byte((byte)newKeyCode));
					break;

				case PConstants.ENTER:
					text.add(new Byte((byte)'\n'));
					break;

				default:
					// Ordinary keys are stored as their character, not their key code.
					text.add(new Byte((byte)code.key));
					break;		  
			}
			keyChange = false;
		}else{
			text.add(new Byte((byte)'_'));
		}
	}

	protected void _keyPressed (int keyCode, char key){
		newKeyCode = keyCode;
		keyChange = true;
	}

	/**
	 * Replaces the whole buffer with the file's bytes and rewinds playback; on an IOException the
	 * trace is printed and false makes the READ instance finish.
	 */
	private boolean read(String name){
		try {
			RandomAccessFile raf = new RandomAccessFile (new File(name), "r");
			text.clear();
			int c;
			while ((c = raf.read()) != -1) {
				text.add(new Byte((byte)c));
			}
			length = text.size();
			playCounter = 0;
			ControlDisplay.putWord("read code text!");
			ControlDisplay.putWord("start auto input!");
			raf.close();
			return true;
		}catch(java.io.IOException e){
			e.printStackTrace();
			return false;
		}
	}

	private boolean write(String name){
		try {
			RandomAccessFile raf = new RandomAccessFile (new File(name), "rw");
			raf.setLength(0); // an earlier, longer file must not keep its tail
			for(int i = 0; i < text.size(); i++){
				raf.writeByte(((Byte)text.elementAt(i)).byteValue());
			}
			raf.close();
			ControlDisplay.putWord("dump out code text!");
			return true;
		}catch(java.io.IOException e){
			e.printStackTrace();
			return false;
		}
	}
}
