/*
 * Fades the outgoing image over the incoming one. Each draw paints the target, then overlays the
 * source pixels, whose alpha drops by one step on alternate pixels each frame. The fade ends when
 * the duration passes or the first pixel's alpha falls below a step.
 */
package app.transition;

import ui.tick.Ticker;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BlinkTransition implements Transition {
	private Image target;
	private int frame;
	private int[] pixels;
	private int alphaMask;
	private int alphaStep;
	private int width;
	private int height;
	private long startTime;
	private int duration;

	public BlinkTransition(int duration) {
		startTime = -1L;
		frame = 0;

		this.duration = duration;

		// alpha step per frame, so the image fades out over the whole duration
		alphaStep = 255 / Math.max(1, duration / Ticker.instance.getFrameTime());
		// Shifting the step into the alpha byte makes one subtraction dim a pixel. For example,
		// 1000 ms at 50 ms per frame gives 20 frames and a step of 12.
		alphaMask = alphaStep << 24;
	}

	public final void start(Image from, Image to) {
		startTime = -1L;
		width = from.getWidth();
		height = from.getHeight();

		pixels = new int[width * height];

		from.getRGB(pixels, 0, width, 0, 0, width, height);

		target = to;
	}

	public final boolean draw(Graphics graphics) {
		graphics.drawImage(target, 0, 0, 0);

		if (startTime == -1L) {
			startTime = System.currentTimeMillis();
		}

		if (System.currentTimeMillis() - startTime <= duration) {
			if (pixels.length == 0 || (pixels[0] >>> 24) < alphaStep) {
				return true;
			}

			// Frame parity picks the starting index, so odd and even frames dim interleaved
			// pixels.
			for (int i = pixels.length - 1 - (frame++ % 2); i >= 0; i -= 2) {
				pixels[i] -= alphaMask;
			}

			graphics.drawRGB(pixels, 0, width, 0, 0, width, height, true);

			return false;
		}

		return true;
	}
}
