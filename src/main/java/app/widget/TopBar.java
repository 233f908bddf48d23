/*
 * Top bar of a PopupBox that lays out its children with DockLayout. It docks at the start, or
 * takes the default anchor data when the owner puts its bars on top.
 */
package app.widget;

import app.layout.AnchorData;
import app.layout.Layout;
import app.layout.DockLayout;
import app.layout.LayoutData;
import app.layout.DockData;

final class TopBar extends Widget
{
    private PopupBox owner;
    
    TopBar(PopupBox owner) {
    	this.owner = owner;
    }
    
    public final Layout getDefaultStyle() {
    	return DockLayout.INSTANCE;
    }
    
    public final LayoutData getDefaultLayout() {
		if (owner.barsOnTop)
		    return AnchorData.DEFAULT;
		else
			return DockData.START;
	}
}
