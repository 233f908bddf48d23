package mobi.garleren.client.core;

import javax.microedition.lcdui.Canvas;

import ui.core.UiManager;
import ui.tick.TickTask;

/**
 * Repaints the active canvas.
 */
final class CanvasRepainter implements TickTask {

  public final boolean execute() {
    ((Canvas) UiManager.getCanvas()).repaint();
    return true;
  }

}
