/*
 * Plain stand-in for a phone camera. This Manager comes before the emulator's on the classpath
 * (whose createPlayer(String) always returns null) and holds only what the app and the emulator
 * call. A capture:// locator gives a player whose VideoControl takes snapshots from the picture
 * file named on the start command by the system property camera.snapshot; with no file named the
 * phone has no camera and createPlayer throws MediaException.
 */
package javax.microedition.media;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

public final class Manager {

    private Manager() {
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator == null || !locator.startsWith("capture://")) {
            throw new MediaException("unsupported locator: " + locator);
        }
        String picture = System.getProperty("camera.snapshot");
        if (picture == null) {
            throw new MediaException("no camera");
        }
        return new CapturePlayer(new File(picture));
    }

    /** The camera as a player and its video control; the viewfinder itself is not drawn. */
    private static final class CapturePlayer implements Player, VideoControl {
        private File picture;
        private int state = UNREALIZED;
        private int width;
        private int height;

        CapturePlayer(File picture) {
            this.picture = picture;
        }

        public void realize() throws MediaException {
            if (state == UNREALIZED) {
                try {
                    BufferedImage image = ImageIO.read(picture);
                    width = image.getWidth();
                    height = image.getHeight();
                } catch (Exception e) {
                    throw new MediaException("camera picture unreadable: " + picture);
                }
                state = REALIZED;
            }
        }

        public void prefetch() throws MediaException {
            realize();
            if (state == REALIZED) {
                state = PREFETCHED;
            }
        }

        public void start() throws MediaException {
            prefetch();
            state = STARTED;
        }

        public void stop() {
            if (state == STARTED) {
                state = PREFETCHED;
            }
        }

        public void deallocate() {
            if (state == PREFETCHED) {
                state = REALIZED;
            }
        }

        public void close() {
            state = CLOSED;
        }

        public int getState() {
            return state;
        }

        public Control[] getControls() {
            return new Control[] { this };
        }

        public Control getControl(String type) {
            if ("VideoControl".equals(type)
                    || "javax.microedition.media.control.VideoControl".equals(type)) {
                return this;
            }
            return null;
        }

        public Object initDisplayMode(int mode, Object arg) {
            return null;
        }

        public void setVisible(boolean visible) {
        }

        public void setDisplayLocation(int x, int y) {
        }

        public int getDisplayWidth() {
            return width;
        }

        public int getDisplayHeight() {
            return height;
        }

        /** The picture file's bytes as they are, whatever encoding is asked for. */
        public byte[] getSnapshot(String imageType) throws MediaException {
            try {
                return Files.readAllBytes(picture.toPath());
            } catch (IOException e) {
                throw new MediaException("camera picture unreadable: " + picture);
            }
        }

        public long setMediaTime(long now) {
            return 0;
        }

        public long getMediaTime() {
            return TIME_UNKNOWN;
        }

        public long getDuration() {
            return TIME_UNKNOWN;
        }

        public String getContentType() {
            return "video";
        }

        public void setLoopCount(int count) {
        }

        public void addPlayerListener(PlayerListener listener) {
        }

        public void removePlayerListener(PlayerListener listener) {
        }
    }
}
