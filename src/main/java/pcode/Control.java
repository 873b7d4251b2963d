/*
 * Drives the per-frame process list: Code.draw calls loop once a frame, which runs each Process,
 * drops those whose loop returns false, counts down scheduled ones and moves them into the list
 * when due, and can start an auto demo after a stretch of idle frames. Commands are built by
 * reflection and queued as processes. All state is static, so the constructor, called from
 * Code.setup, must run before command or addProcess.
 */
package pcode;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import pcode.process.command.Command;

public class Control {
	private static Code code;
	private static Vector process;
	private static Vector scheduledProcess;

	public static boolean autoPlaying = false;
	public static int autoCounter = 0;
	
	/**
	 * Idle frames before the auto demo starts: 1200 frames, about 30 s at the default 40 fps.
	 */
	private static int autoThreshold = 1200;
	
	

	public Control(Code code) {
		Control.code = code;
		process = new Vector();
		scheduledProcess = new Vector();

		// initialising process
		process.add(new pcode.process.ControlDisplay(code, pcode.process.Process.RUN));
		process.add(new pcode.process.ErrorDisplay(code, pcode.process.Process.RUN));
		process.add(new pcode.process.OrderDisplay(code, pcode.process.Process.RUN));
		process.add(new pcode.process.Typing(code, pcode.process.Process.RUN, 10));

	}

	public void loop() {
		// processes execute; by index, so removing a finished one does not skip the next
		for (int i = 0; i < process.size(); i++) {
			pcode.process.Process p = (pcode.process.Process) process.elementAt(i);
			if (p.loop() == false) {
				System.out.println("FINISH TASK : " + p);
				process.removeElementAt(i--);
				p = null;
			}
		}

		// scheduledProcess execute; by index, so removing a fired one does not skip the next
		for (int i = 0; i < scheduledProcess.size(); i++) {
			ScheduledProcess p = (ScheduledProcess) scheduledProcess.elementAt(i);
			if (p.loop() == true) {
				scheduledProcess.removeElementAt(i--);
				p = null;
			}
		}
		
		if(Configration.autoDemoplayOption){
		autoDemoLoop();
		}
	}

	/**
	 * While a demo is playing the counter is held at 0; otherwise it grows by one each frame and
	 * on frame 1201 starts DemoPlay, which it does only once until autoPlaying is cleared.
	 */
	private void autoDemoLoop() {
		if(autoPlaying){
			autoCounter=0;
		}else{
			autoCounter++;
			if(autoCounter>autoThreshold){
				autoPlaying = true;
				Control.command(pcode.process.command.DemoPlay.class);
			}
		}
		
	}

	public static Command command(Class c) {
		// The only argument is the class's simple name, as if it had been typed as a command word,
		// with no screen position.
		return command(c, new String[] { c.getSimpleName() }, null);
	}

	/**
	 * The class must have a constructor (Code, String[], int[]); on any failure the trace is
	 * printed, nothing is queued, and null is returned. Because loop re-reads the list size, a
	 * command added while the list is running still runs in the same pass.
	 */
	public static Command command(Class commandClass, String[] args, int[] xy) {
		try {
			System.out.println("----------------------------");
			for (int i = 0; i < args.length; i++) {
				System.out.println("command like :" + args[i]);
			}

			Class classargs[] = { Code.class, String[].class, int[].class };
			Constructor cr = commandClass.getConstructor(classargs);

			Object classobjs[] = { code, args, xy };
			Command cmd = (Command) cr.newInstance(classobjs);

			System.out.println("create class : " + cmd);
			System.out.println("----------------------------");

			process.add(cmd);
			return cmd;

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void addProcess(pcode.process.Process p) {
		process.add(p);
	}

	/**
	 * Time counts loop calls; a delay of 0 or 1 adds the process at the next loop.
	 */
	public static void addProcess(pcode.process.Process p, int time) {
		
		scheduledProcess.add(new ScheduledProcess(p, time));
	}

	static class ScheduledProcess {
		pcode.process.Process p;
		int time;

		ScheduledProcess(pcode.process.Process p, int time) {
			this.p = p;
			this.time = time;
		}

		/**
		 * Decrements before testing, so a delay of 3 moves the process on the third loop; since
		 * the scheduled list runs after the process list, it first runs on the following frame.
		 */
		boolean loop() {
			time--;
			if (time <= 0) {
				addProcess(p);
				return true;
			}
			return false;
		}
	}
}
