/*
 * Stand-in for the JSR-135 VideoControl of a phone camera (no registry serves JSR-135; the
 * emulator has the audio subset only). Manager's capture player implements it.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {
    int USE_GUI_PRIMITIVE = 0;
    int USE_DIRECT_VIDEO = 1;

    Object initDisplayMode(int mode, Object arg);

    void setVisible(boolean visible);

    byte[] getSnapshot(String imageType) throws MediaException;

    int getDisplayWidth();

    int getDisplayHeight();

    void setDisplayLocation(int x, int y);
}
