/*
 * Base for step-driven processes: each loop call dispatches on state to idle, run or fin, and
 * returns false once the process has finished. Subclasses override those hooks and the _key
 * methods. A static key semaphore, shared by all processes, lets one process take key input
 * exclusively while others wait in a first-come queue.
 */
package pcode.process;

import java.awt.event.KeyEvent;
import java.util.Vector;

import pcode.Code;
import pcode.KeyActionListener;

public class Process implements ProcessInterface, KeyActionListener {
	protected boolean SHIFT, CONTROL, ALT;
	
	protected Code code;
	
	protected int state = ProcessInterface.IDLE;
	
	protected boolean hasKeySemaphore;
	
	protected String[] aliases;
	
	protected static int attribute;
	
	private static boolean keySemaphore = true;
	
	// キーセマフォ待ちのプロセス
	private static Vector keySemaphoreWait = new Vector();

	public Process(Code code) {
		this(code, IDLE);
	}
	
	public Process (Code code, int initState) {
		this.code = code;
		
		// Out-of-range states are clamped; for example, 5 becomes FIN and -1 becomes IDLE.
		if (initState < IDLE) {
			initState = IDLE;
		} else if (initState > FIN) {
			initState = FIN;
		}

		this.state = initState;
	}

	public boolean loop() {
		switch(state) {
		case IDLE:
			idle();break;
		case FIN:
			// A finishing process hands the key semaphore to the next waiter before fin runs.
			if (hasKeySemaphore){
				putKeySemaphore();
			}
			fin();
			return false;
		case RUN:
			run();break;
		}
		return true;
	}
	
	protected void idle(){}
	
	protected void run(){}
	
	protected void fin(){}
	
	protected void keyReceive(){
		code.addKeyActionListener(this);
	}
	
	protected void getKeySemaphore(){
		if (keySemaphore){
			hasKeySemaphore = true;
			keySemaphore = false;
		} else {
			// When the semaphore is busy, this process is queued; putKeySemaphore grants it later,
			// and hasKeySemaphore stays false until then.
			keySemaphoreWait.add(this);
		}
	}
	
	protected void putKeySemaphore(){
		if (hasKeySemaphore){
			hasKeySemaphore = false;
			// The flag must be free before the waiter's getKeySemaphore call; otherwise the waiter
			// would be queued again instead of taking it.
			keySemaphore = true;
			if (keySemaphoreWait.size() > 0){
				Process wp = (Process) keySemaphoreWait.elementAt(0);
				wp.getKeySemaphore();
				keySemaphoreWait.removeElementAt(0);
			}
		}
	}
	
	public void die(){
		state = FIN;
	}
	
	public boolean hasKeySemaphore(){
		return hasKeySemaphore;
	}
	
	public int getState(){
		return state;
	}
	
	public void setState(int state){
		this.state = state;
	}
	
	public String[] getAliases(){
		return aliases;
	}
	
	/**
	 * Prints all aliases on one line, each followed by ": ", and prints nothing when aliases is
	 * null.
	 */
	public void printNmaes(){
		if (aliases != null){
			for (int i = 0; i < aliases.length; i++){
				System.out.print(aliases[i] + ": ");
			}
			System.out.println();
		}
	}
	
	public void keyPressed(int keyCode, char key) {
		// Keys are handled when nobody holds the semaphore or when this process holds it. Shift,
		// Control and Alt track the modifier state.
		if (keySemaphore || hasKeySemaphore){
			switch (keyCode){
			case KeyEvent.VK_SHIFT:
				SHIFT = true;break;
			case KeyEvent.VK_CONTROL:
				CONTROL = true;break;
			case KeyEvent.VK_ALT:
				ALT = true;break;
			}
			_keyPressed(keyCode, key);
		}
	}
	
	protected void _keyPressed(int keyCode, char key){}
	
	public void keyReleased(int keyCode, char key) {
		// Releases use the same gate as presses, so the modifier flags are cleared only for a
		// process that may receive keys.
		if (keySemaphore || hasKeySemaphore){
			switch (keyCode){
			case KeyEvent.VK_SHIFT:
				SHIFT = false;break;
			case KeyEvent.VK_CONTROL:
				CONTROL = false;break;
			case KeyEvent.VK_ALT:
				ALT = false;break;
			}
			_keyReleased(keyCode, key);
		}
	}
	
	protected void _keyReleased(int keyCode, char key){}
}
