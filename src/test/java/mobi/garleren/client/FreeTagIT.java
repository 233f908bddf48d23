package mobi.garleren.client;

import static org.junit.Assert.*;
import static testsupport.App.*;

import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.Test;

import app.core.Controller;
import app.widget.Shown;
import mobi.garleren.client.core.AppCore;
import mobi.garleren.client.screen.FreeTagScreen;
import mobi.garleren.client.screen.UploadScreen;

/** Job 5: a free tag with its location, its picture saved to a folder, uploaded; an upload cancelled. */
public class FreeTagIT {
    /** The service's page of all tags. */
    static String tags() {
        try (InputStream in = new URL("http://localhost:8080/wap/tags").openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            return e.toString();
        }
    }

    /** The preview shows the camera's 160x120 picture. */
    static void preview() throws InterruptedException {
        waitFor("preview", () -> Shown.text("Your photo"));
        assertEquals(160, Controller.getInstance().getDesktop().findWidget("photo").layout(240).width);
    }

    /** From home: Free tag, take the photo, type its title. */
    static void photo(String title) throws Exception {
        key(SOFT1);
        waitFor("camera", () -> top() instanceof FreeTagScreen && Shown.text("Take photo"));
        key(SOFT1);
        preview();
        key(FIRE);
        Shown.type(title);
    }

    @Test
    public void photoWithLocationIsSavedAndUploadedAndAnUploadCanBeCancelled() throws Exception {
        startToHome("erin");
        // with a camera the phone can't open, the camera screen still shows
        String camera = AppCore.getSettings().get("snapshot.settings");
        AppCore.getSettings().set("snapshot.settings", "nocamera://", true);
        key(SOFT1);
        waitFor("camera screen", () -> top() instanceof FreeTagScreen && Shown.text("Take photo"));
        key(SOFT2);
        waitFor("home", () -> !(top() instanceof FreeTagScreen));
        AppCore.getSettings().set("snapshot.settings", camera, true);
        File photos = new File(System.getProperty("user.home"), ".microemulator/filesystem/c/photos");
        photos.mkdirs();
        AppCore.getSettings().set("file.photo.location", "/c/photos/", true);
        AppCore.getSettings().set("file.photo.save", "true", true);
        photo("My street");
        key(DOWN);
        key(FIRE);
        key(FIRE);
        waitFor("location", () -> Shown.text("gps aquired") && Shown.text("Radius: 8 meters"));
        key(SOFT1);
        waitFor("posted", () -> Shown.text("Successfully uploaded a FreeTag!"));
        assertTrue(Shown.text("Progress: 1"));
        key(FIRE);
        assertEquals("http://m.photoshare.example", browser.lastElement());
        assertTrue(tags().contains("My street by erin, at 51.5007, -0.1246 (elevation 12.0)"));
        byte[] picture = Files.readAllBytes(new File("stubs/camera.jpg").toPath());
        waitFor("picture saved", () -> photos.listFiles().length == 1 && photos.listFiles()[0].length() == picture.length);
        assertArrayEquals(picture, Files.readAllBytes(photos.listFiles()[0].toPath()));

        key(SOFT2);
        photo("Not sent");
        // the service answers one request at a time: this one, whose body never comes, holds it
        try (Socket stall = new Socket("localhost", 8080)) {
            stall.getOutputStream().write(("POST /index.php HTTP/1.1\r\nHost: localhost\r\nContent-Length: 9\r\n"
                    + "Content-Type: multipart/form-data; boundary=b\r\n\r\n").getBytes());
            Thread.sleep(500);
            key(SOFT1);
            waitFor("uploading", () -> top() instanceof UploadScreen && Shown.text("Progress"));
            key(SOFT2);
            waitFor("preview again", () -> top() instanceof FreeTagScreen && Shown.text("Your photo"));
        }
        tags(); // served after the app's upload, if that was sent
        Thread.sleep(1000);
        assertFalse(Shown.text("Successfully"));
    }
}
