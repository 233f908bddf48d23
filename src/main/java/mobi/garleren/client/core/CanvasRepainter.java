/*
 * Repaints the UI canvas whenever it is ticked and returns true; AppCore.scheduleRepaint schedules
 * one.
 */
package mobi.garleren.client.core;

import ui.core.UiManager;
import app.common.tick.Ticker;

/**
 * Repaints the active canvas.
 */
final class CanvasRepainter implements Ticker {

  public final boolean tick() {
    UiManager.getCanvas().repaint();
    return true;
  }

}
