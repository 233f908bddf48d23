package app.widget;

import app.common.tick.Ticker;

final class TimeoutTicker implements Ticker {
	/**
	 * The time this ticker was created.
	 */
	private long startTime;
	
	/**
	 * The popup box owner.
	 */
	private PopupBox owner;
	
	TimeoutTicker(PopupBox owner) {
		this.owner = owner;
		startTime = System.currentTimeMillis();
	}
	
	public final boolean tick() {
		if (System.currentTimeMillis() - startTime > owner.getTimeout()) {
			owner.dismiss();
			return true;
		}
		return false;
	}
}
