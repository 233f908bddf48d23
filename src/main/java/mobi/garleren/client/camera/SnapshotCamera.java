/*
 * Shows a live camera preview drawn directly onto the UI canvas and captures still images from it
 * as encoded bytes. The constructor builds, realizes and starts a media player from the settings.
 * takeSnapshot records a MIME type that getMimeType then reports, and pause or release stop the
 * player.
 */
package mobi.garleren.client.camera;

import app.geom.Frame;
import ui.core.UiManager;
import ui.widget.CustomWidget;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import mobi.garleren.client.core.AppCore;

public final class SnapshotCamera extends CustomWidget {
    /**
     * Set by each takeSnapshot call before the capture is made, and null until the first call.
     */
    private String mimeType;
    private Player player;
    private VideoControl videoControl;

    public SnapshotCamera()
    {
        // The widget's tag name, which is the same one ScreenFactory maps to this class.
        super("camera");
        try {
            final String settings = AppCore.getSettings().get("snapshot.settings");
            // The settings value is used as the locator of the capture player.
            player = Manager.createPlayer(settings);
            // The player must be realized before its VideoControl can be fetched.
            player.realize();
            videoControl = (VideoControl) player.getControl("VideoControl");
            // Direct video draws the preview on the UI canvas itself, so relocateVideo must keep
            // its position in step with the widget.
            videoControl.initDisplayMode(
                VideoControl.USE_DIRECT_VIDEO, UiManager.getCanvas());
            videoControl.setVisible(true);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MediaException e) {
            e.printStackTrace();
        }
        try {
            // The player is null when createPlayer failed, and starting is then skipped.
            if (player != null)
                player.start();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public byte[] takeSnapshot() throws MediaException
    {
        final String encoding = AppCore.getSettings().get("snapshot.encoding");
        if (encoding != null) {
            // The encoding is matched as a lower-case substring in this order, so the first hit
            // wins: "encoding=png&width=320" gives image/png, and a value with none of the known
            // names gives image/jpeg.
            if (encoding.toLowerCase().indexOf("gif") != -1)
                mimeType = "image/gif";
            else if (encoding.toLowerCase().indexOf("tga") != -1)
                mimeType = "image/tga";
            else if (encoding.toLowerCase().indexOf("bmp") != -1)
                mimeType = "image/bmp";
            else if (encoding.toLowerCase().indexOf("png") != -1)
                mimeType = "image/png";
            else
                mimeType = "image/jpeg";
        } else {
            mimeType = "image/jpeg";
        }
        System.out.println("using encoding: " + encoding);
        // the snapshot is taken in the encoding of the settings (none: the device's default)
        return videoControl.getSnapshot(encoding);
    }

    public String getMimeType()
    {
        return mimeType;
    }

    public Frame getDisplayInfo(int index)
    {
        Frame info = new Frame(this);
        // Width and height come from the preview's display size; without a video control they stay
        // as the new Frame sets them.
        if (videoControl != null) {
            info.width = videoControl.getDisplayWidth();
            info.height = videoControl.getDisplayHeight();
        }
        return info;
    }

    public void pause()
    {
        try {
            // Any exception is ignored.
            player.stop();
        } catch (Exception e) {
        }
    }

    public void release()
    {
        // The steps run in the order stop, hide the preview, close, and each has its own try so
        // that a failure in one still lets the next run.
        try {
            player.stop();
        } catch (Exception e) {
        }
        try {
            videoControl.setVisible(false);
        } catch (Exception e) {
        }
        try {
            player.close();
        } catch (Exception e) {
        }
    }

    protected void relocateVideo()
    {
        // After the widget moves, the direct video overlay is moved to the widget's new x and y.
        super.relocateVideo();
        if (videoControl != null)
            videoControl.setDisplayLocation(getX(), getY());
    }
}
