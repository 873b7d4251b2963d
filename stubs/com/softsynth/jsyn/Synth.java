// Stand-in for the old JSyn API: no audio is computed.
package com.softsynth.jsyn;

/** The engine clock: 44100 frames a second, 64 frames a tick, counted from startEngine in real time. */
public class Synth {
	static final int FRAME_RATE = 44100;
	static final int FRAMES_PER_TICK = 64;

	private static final Object LOCK = new Object();
	private static final SynthContext SHARED = new SynthContext();
	private static boolean running;
	private static boolean stopped;
	private static long startNanos;
	private static long stopNanos;

	private Synth() {
	}

	public static void startEngine(int flags) {
		synchronized (LOCK) {
			if (running)
				return;
			running = true;
			stopped = false;
			startNanos = System.nanoTime();
			LOCK.notifyAll();
		}
	}

	public static void stopEngine() {
		synchronized (LOCK) {
			if (!running)
				return;
			running = false;
			stopped = true;
			stopNanos = System.nanoTime();
			LOCK.notifyAll();
		}
	}

	public static void stop() {
		stopEngine();
	}

	public static SynthContext getSharedContext() {
		return SHARED;
	}

	public static int getFrameRate() {
		return FRAME_RATE;
	}

	public static int getFramesPerTick() {
		return FRAMES_PER_TICK;
	}

	public static double getTickRate() {
		return (double) FRAME_RATE / FRAMES_PER_TICK;
	}

	public static int getTickCount() {
		return (int) (framesNow() / FRAMES_PER_TICK);
	}

	/** Frames since startEngine; it stands still while the engine is stopped. */
	static long framesNow() {
		synchronized (LOCK) {
			long elapsed = running ? System.nanoTime() - startNanos : stopped ? stopNanos - startNanos : 0;
			return elapsed * 441 / 10000000L;
		}
	}

	/** Blocks until the clock reaches tick; waits for startEngine first if need be. */
	public static void sleepUntilTick(int tick) {
		long due = ((long) tick * FRAMES_PER_TICK * 10000000L + 440) / 441;
		synchronized (LOCK) {
			try {
				while (true) {
					if (!running) {
						if (stopped)
							throw new SynthException("engine stopped");
						LOCK.wait();
						continue;
					}
					long left = startNanos + due - System.nanoTime();
					if (left <= 0)
						return;
					LOCK.wait(left / 1000000, (int) (left % 1000000));
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new SynthException("interrupted in sleepUntilTick");
			}
		}
	}
}
