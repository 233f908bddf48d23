/*
 * Push button whose layout and align attributes are fixed to a shared horizontal-fit FitLayout and
 * FIT_HORIZONTAL; every other attribute is answered by Control.
 */
package app.widget;

import app.geom.Anchor;
import app.layout.FitLayout;
import app.layout.Layout;

/**
 * A push button.
 * 
 */
public final class Button extends Control {
	private static final Layout layout
		= new FitLayout(true, Anchor.FIT_HORIZONTAL);
	
	public Button() {
		super("button");
	}
	
	public Button(String id) {
		super(id);
	}
	
	protected final Object getAttribute(String name) {
		if ("layout".equals(name)) {
			return layout;
		} else if ("align".equals(name)) {
			return Anchor.FIT_HORIZONTAL;
		}
		return super.getAttribute(name);
	}
}
