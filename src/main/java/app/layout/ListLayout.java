package app.layout;

/**
 * A vertical BoxLayout that keeps inside its area: when the children need more height than
 * there is, the ones before give up the room of the ones after.
 */
public final class ListLayout extends BoxLayout {
	public static final Layout INSTANCE = new ListLayout();

	private ListLayout() {
		super(false, true);
	}
}
