package app.widget;

import app.common.tick.Ticker;

final class AnimationTicker implements Ticker {
	/** The object to animate.  */
	private Animator owner;

	AnimationTicker(Animator dest) {
		this.owner = dest;
	}
	
	public final boolean tick() {
		boolean stop = false;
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

		if (owner.isPaused()) {
			stop = true;
		}
		
		if (stop) {
			owner.setTicker(null);
		}
		
		return stop;
	}
}
