package ui.tick;

import java.util.Vector;

/**
 * The one scheduler: runs each scheduled task once a frame, on its own thread, until the task
 * reports that it is done. The thread ends while no task is scheduled.
 */
public final class Ticker implements Runnable {
	public static final Ticker instance = new Ticker();

	private static final int FRAME_TIME = 50;

	private final Vector tasks = new Vector();
	private Thread thread;

	private Ticker() {
	}

	public synchronized void schedule(app.common.tick.Ticker task) {
		if (!tasks.contains(task)) {
			tasks.addElement(task);
		}
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	public synchronized void unschedule(app.common.tick.Ticker task) {
		tasks.removeElement(task);
	}

	/**
	 * @return the milliseconds between two ticks.
	 */
	public int getFrameTime() {
		return FRAME_TIME;
	}

	public void run() {
		while (true) {
			app.common.tick.Ticker[] now;
			synchronized (this) {
				if (tasks.isEmpty()) {
					thread = null;
					return;
				}
				now = new app.common.tick.Ticker[tasks.size()];
				tasks.copyInto(now);
			}
			// tasks run outside the lock: they may change the widgets, which take the UI lock
			for (int i = 0; i < now.length; i++) {
				boolean done;
				try {
					done = now[i].tick();
				} catch (RuntimeException e) {
					e.printStackTrace();
					done = true;
				}
				if (done) {
					unschedule(now[i]);
				}
			}
			try {
				Thread.sleep(FRAME_TIME);
			} catch (InterruptedException e) {
				// next frame
			}
		}
	}
}
