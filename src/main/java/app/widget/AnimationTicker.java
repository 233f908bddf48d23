/*
 * Steps an Animator's frames on each tick. The first tick while animating only stamps the start
 * time. Later ticks past the delay restart that timer, advance a frame and update the owner. Once
 * the owner is paused, the ticker detaches itself and returns true.
 */
package app.widget;

import app.common.tick.Ticker;

final class AnimationTicker implements Ticker {
	/** The object to animate.  */
	private Animator owner;

	AnimationTicker(Animator owner) {
		this.owner = owner;
	}
	
	public final boolean tick() {
		if (owner.isAnimating()) {
			if (owner.getStartTime() == 0) {
				// Wait for next tick
				owner.setStartTime(System.currentTimeMillis());
			} else if (System.currentTimeMillis()
				- owner.getStartTime() > owner.getDelay()) 
			{
				owner.setStartTime(System.currentTimeMillis());
				owner.getFrameSource().nextFrame();
				owner.update();
			}
		}

		final boolean stop = owner.isPaused();
		if (stop) {
			owner.setTicker(null);
		}
		
		return stop;
	}
}
