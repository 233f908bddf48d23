package app.common.tick;

/**
 * A task run once per frame by ui.tick.Ticker.
 */
public interface Ticker {
	/**
	 * @return true when the task is done and must not run again.
	 */
	boolean tick();
}
