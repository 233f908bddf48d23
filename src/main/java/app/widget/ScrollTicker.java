/*
 * Bounces a TextRun's position between minPos and maxPos, flipping the speed's sign once the
 * position leaves that range and then stepping. It returns true, ending, once the run stops
 * running.
 */
package app.widget;

import app.common.tick.Ticker;

final class ScrollTicker implements Ticker {
	/**
	 * The object to animate.
	 */
	private TextRun target;

	private final int minPos;
	private final int maxPos;
	
	ScrollTicker(TextRun target, int min, int max) {
		this.target = target;
		minPos = min;
		maxPos = max;
	}
	
	public final boolean tick() {
		if (target.isAnimating()) {
			if (target.position < minPos || target.position > maxPos)
				target.setSpeed(-target.getSpeed());
			target.position += target.getSpeed();
			target.update();
		}
		
		if (target.isRunning()) {
			return false;
		}
		
		return true;
	}
}
