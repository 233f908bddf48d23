package app.widget;

import app.layout.FixedPlacement;
import app.layout.Layout;
import app.layout.Layouts;
import app.layout.Placement;
import app.layout.Placements;

final class TopBar extends Widget
{
    private PopupBox owner;
    
    TopBar(PopupBox owner) {
    	this.owner = owner;
    }
    
    public final Layout getLayout() {
    	return Layouts.DEFAULT;
    }
    
    public final Placement getPlacement() {
		if (owner.autoFocus)
		    return FixedPlacement.AUTO;
		else
			return Placements.NONE;
	}
}
