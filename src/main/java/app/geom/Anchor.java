/*
 * Describes where a child sits in a parent as bit flags: 1 top, 2 left, 4 right, 8 bottom, 16 fit
 * (centre on both axes), 32 centre. The is* queries read those bits, the offset methods turn them
 * into pixel positions, and combine builds an anchor from one anchor's vertical part and another's
 * horizontal part.
 */
package app.geom;

public final class Anchor {
	public static final Anchor TOP_LEFT = new Anchor((byte) 3);
	public static final Anchor TOP = new Anchor((byte) 1);
	public static final Anchor TOP_RIGHT = new Anchor((byte) 5);
	public static final Anchor LEFT = new Anchor((byte) 2);
	public static final Anchor FIT_HORIZONTAL = new Anchor((byte) 16);
	public static final Anchor RIGHT = new Anchor((byte) 4);
	public static final Anchor BOTTOM_LEFT = new Anchor((byte) 10);
	public static final Anchor BOTTOM = new Anchor((byte) 8);
	public static final Anchor BOTTOM_RIGHT = new Anchor((byte) 12);
	public static final Anchor CENTER = new Anchor((byte) 32);
	public static final Anchor TOP_CENTER = new Anchor((byte) 33);
	public static final Anchor LEFT_CENTER = new Anchor((byte) 34);
	public static final Anchor FIT_CENTER = new Anchor((byte) 48);
	public static final Anchor RIGHT_CENTER = new Anchor((byte) 36);
	public static final Anchor BOTTOM_CENTER = new Anchor((byte) 40);
	private byte flags;

	private Anchor(byte flags) {
		this.flags = flags;
	}

	public final boolean isTop() {
		return (this.flags & 1) == 1;
	}

	public final boolean isBottom() {
		return (this.flags & 8) == 8;
	}

	public final boolean isLeft() {
		return (this.flags & 2) == 2;
	}

	public final boolean isRight() {
		return (this.flags & 4) == 4;
	}

	/**
	 * An anchor with only top or bottom set, such as TOP, also counts as fitted horizontally, so
	 * it is centred along x.
	 */
	public final boolean isFitHorizontal() {
		return (this.flags & 16) == 16 || ((this.isTop() || this.isBottom()) && !this.isLeft() && !this.isRight());
	}

	public final boolean isFitVertical() {
		return (this.flags & 16) == 16 || ((this.isLeft() || this.isRight()) && !this.isTop() && !this.isBottom());
	}

	public final boolean isCentered() {
		return (this.flags & 32) == 32;
	}

	/**
	 * Fitted anchors centre and right anchors align to the far edge; all others stay at 0. For
	 * example, parent 100 and target 40 give 30 when fitted and 60 for right.
	 */
	public final int getHorizontalOffset(int parentSize, int targetSize) {
		if (this.isFitHorizontal()) {
			return (parentSize - targetSize) / 2;
		} else if (this.isRight()) {
			return parentSize - targetSize;
		}

		return 0;
	}

	public final int getVerticalOffset(int parentSize, int targetSize) {
		if (this.isFitVertical()) {
			return (parentSize - targetSize) / 2;
		} else if (this.isBottom()) {
			return parentSize - targetSize;
		}

		return 0;
	}

	/**
	 * Returns null if either argument is null. combine(TOP, LEFT) gives 1|2 = 3, the same flags as
	 * TOP_LEFT, and a fit from either side sets bit 16.
	 */
	public static Anchor combine(Anchor anchor1, Anchor anchor2) {
		if (anchor1 != null && anchor2 != null) {
			byte val = 0;
			if (anchor1.isTop()) {
				val = (byte) (val | 1);
			}

			if (anchor1.isFitVertical()) {
				val = (byte) (val | 16);
			}

			if (anchor1.isBottom()) {
				val = (byte) (val | 8);
			}

			if (anchor2.isLeft()) {
				val = (byte) (val | 2);
			}

			if (anchor2.isFitHorizontal()) {
				val = (byte) (val | 16);
			}

			if (anchor2.isRight()) {
				val = (byte) (val | 4);
			}

			return new Anchor(val);
		}

		return null;

	}
}
