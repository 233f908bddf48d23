/*
 * Slides the incoming image over the outgoing one from the anchor's side, halving the remaining
 * offset on each draw until it reaches 0.
 */
package app.transition;

import app.geom.Anchor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SlideTransition implements Transition {
	private Anchor direction;
	private Image from;
	private Image to;
	private int offsetX;
	private int offsetY;

	public SlideTransition(Anchor direction) {
		this.direction = direction;
	}

	public final void start(Image from, Image to) {
		this.from = from;
		this.to = to;

		offsetX = 0;
		offsetY = 0;

		// Only the first matching edge counts, checked in the order left, right, top, bottom, so a
		// corner anchor slides horizontally.
		if (direction.isLeft()) {
			offsetX = -to.getWidth();
		} else if (direction.isRight()) {
			offsetX = to.getWidth();
		} else if (direction.isTop()) {
			offsetY = -to.getHeight();
		} else if (direction.isBottom()) {
			offsetY = to.getHeight();
		}
	}

	public final boolean draw(Graphics g) {
		// Because halving comes first, the first frame is already halfway in. Starting from 240,
		// the offsets run 120, 60, 30, 15, 7, 3, 1, 0, which is 8 draws.
		offsetX /= 2;
		offsetY /= 2;

		g.drawImage(from, 0, 0, 0);
		g.drawImage(to, offsetX, offsetY, 0);

		if (offsetX == 0 && offsetY == 0) {
			return true;
		} else {
			return false;
		}
	}
}
