/*
 * Widget that can gain and lose input focus through the FocusHandler returned by getFocusHandler.
 * Command code 30 marks it focused and 31 clears that; each repaints it, runs the matching script
 * and notifies the parent. Disabling, hiding, making unfocusable or dismissing a focused widget
 * first pushes focus elsewhere. A focus request made while no handler is available is held until
 * onAttached.
 */
package app.widget;

import app.common.Booleans;
import app.event.Scripts;
import app.core.input.FocusHandler;

public class FocusableWidget extends Widget {
	/**
	 * State names returned by getStates; hasState maps hover to focused and disabled to not
	 * enabled.
	 */
	private static String[] states = {
		"hover",
		"disabled",
	};
	
	protected boolean focusable = true;
	private boolean focused = false;
	protected boolean enabled = true;
	/**
	 * Set when a focus request finds no focus handler, so that onAttached can retry it.
	 */
	private boolean pendingFocus = false;
	private String onFocusScript;
    private String onLostFocusScript;
    
	public FocusableWidget() {
		super();
	}

	public FocusableWidget(String id) {
		super(id);
	}
	
	public boolean setAttribute(String name, String value) {
		if ("onfocus".equals(name)) {
	        this.onFocusScript = value;
	        return true;
	    } else if ("onlostfocus".equals(name)) {
	        this.onLostFocusScript = value;
	        return true;
	    } else if ("enabled".equals(name)) {
            setEnabled(Booleans.parse(value));
            return true;
        } else if ("focusable".equals(name)) {
            setFocusable(Booleans.parse(value));
            return true;
        } else if ("focused".equals(name)) {
            // A false value does nothing; it never takes focus away.
            if (Booleans.parse(value))
                acquireFocus();
            return true;
        }
        return super.setAttribute(name, value);
    }
    
    public Object getStateValue(String state) {
    	if ("focused".equals(state))
    		return Booleans.box(focused);
    	return super.getStateValue(state);
    }
    
	public final void setFocusable(boolean focusable) {
	    this.focusable = focusable;
	    if (!focusable)
			releaseHover();
	}
	
	/**
	 * Tells whether or not this object is able to hold
	 * input focus.
	 * 
	 * @return		TRUE if this object is enabled and focusable.
	 */
	public boolean isInteractive() {
	    return enabled && focusable;
	}
	
	public final boolean isFocused() {
		return focused;
	}
	
	public final boolean isEnabled() {
		return enabled;
	}
	
	public final void setEnabled(boolean enabled) {
	    this.enabled = enabled;
	    markDirty(true);
        if (!enabled)
			releaseHover();
	}

    public void setVisible(boolean visible) {
        if (!visible)
            releaseHover();
        super.setVisible(visible);
    }

	public final String[] getStates() {
		return states;
	}
	
	public boolean hasState(String state) {
		if ("hover".equals(state))
			return focused;
		else if ("disabled".equals(state))
			return !enabled;
		return false;
	}

    /**
     * Does nothing unless focused. It tries moving focus one way, then the other way if focus
     * stayed here, and as a last resort clears focus when neither move left this widget.
     */
    private void releaseHover() {
    	if (!focused)
    		return;
    	
        FocusHandler focusManager = getFocusHandler();
        if (focusManager != null) {
    		focusManager.moveFocus(true, null);
    		if (focusManager.getFocused() == this) {
    			focusManager.moveFocus(false, null);
    			if (focusManager.getFocused() == this)
    			    focusManager.setFocus(null);
    		}
        }
    }

    public final void dismiss()
    {
        releaseHover();
		super.dismiss();
    }
    
	/**
	 * Ignored for disabled or unfocusable widgets. When a handler exists, the enclosing
	 * ScrollPane, if any, scrolls this widget into view before focus is set.
	 */
	private void acquireFocus() {
		if (isInteractive()) {
			FocusHandler focusManager = getFocusHandler();
			if (focusManager != null) {
				ScrollPane sp = focusManager.getScrollPane(this);
				if (sp != null)
					sp.scrollIntoView(this, false);
				focusManager.setFocus(this);
			} else {
				pendingFocus = true;
			}
		}
	}
	
	public final boolean onCommand(byte notify) {
		switch (notify) {
			// The parent is notified with topLevel false on gaining focus and true on losing it.
			case 30:
		        focused = true;
		        markDirty(true);
		        if (onFocusScript != null)
					Scripts.execute(Scripts.create(onFocusScript, this));
				notifyParent(this, false);
		        return true;
			case 31:
			    focused = false;
			    markDirty(true);
				if (onLostFocusScript != null)
					Scripts.execute(Scripts.create(onLostFocusScript, this));
			    notifyParent(this, true);
				return true;
		}
		return super.onCommand(notify);
	}
	
	public boolean onKey(byte cmd, int keyChar, int keyCode) {
		// Command 21 on an interactive widget requests focus and consumes the key; anything else
		// goes to Widget.
		if (isInteractive() && cmd == 21) {
		    acquireFocus();
		    return true;
		}
		return super.onKey(cmd, keyChar, keyCode);
	}

	/**
	 * Applies a focus request that was made while no
	 * focus handler was available.
	 */
	protected void onAttached(Widget parent) {
		// Cleared before the retry, so acquireFocus can set it again if there is still no handler.
		if (pendingFocus) {
			pendingFocus = false;
		    acquireFocus();
		}
	}
}
