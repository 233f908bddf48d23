/*
 * Probes the device for location, file system and camera support, and records what it found.
 * open loads the detection slide bound to a fresh ObservableModel, shows it, and starts run on a
 * new thread. run goes through the three probes in order. Each probe puts a StatusModel into the
 * store under "detections", updates its text and success flag as it learns more, requests
 * repaints, and saves a "true" or "false" flag in the settings. The camera result alone decides
 * whether the final alert leads to "home" or to "exit".
 */
package mobi.garleren.client.screen;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.location.Criteria;
import javax.microedition.location.LocationProvider;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import app.timed.task.StringSplitter;
import kit.ui.core.model.base.ObservableModel;
import mobi.garleren.client.core.AppCore;
import mobi.garleren.client.model.StatusModel;
import ui.core.UiManager;

public final class DetectionScreen extends BaseScreen implements Runnable {

    /**
     * This is the store the slide reads its values from; a new one is made on each open.
     */
    private ObservableModel results;

    public final void open() {
        results = new ObservableModel();
        // The store must exist before the slide is loaded, since it is passed in as the slide's
        // listener.
        screen = AppCore.loadSlideWithListener("/xml/detection.xml", results);
        screen.show();

        // Probing runs on its own thread, so open returns as soon as the slide is shown.
        Thread t = new Thread(this);
        t.start();
    }

    public final boolean handleCommand(Object command, Object[] args) {
        // Every command except "foo" is allowed.
        if("foo".equals(command)) return false;
        return true;
    }


    private StatusModel createReport(String start) {
        // Each report replaces what the store holds under "detections", and the repaint request
        // lets the slide pick it up. The model is returned so the caller can keep updating the
        // same report.
        StatusModel gpsStatus = new StatusModel(start);
        results.put("detections", gpsStatus);
        AppCore.scheduleRepaint();
        return gpsStatus;
    }

    public final void run() {
        /* GPS */
        StatusModel gpsStatus = createReport("detecting GPS...");
        
        boolean support_gps = false;
        // Support needs both the API version property and the LocationProvider class. The class is
        // looked up by name first, so a missing API ends in ClassNotFoundException here rather
        // than at the direct call below.
        if(System.getProperty("microedition.location.version") != null) {
            Class lbsc = null;
            try {
                lbsc = Class.forName("javax.microedition.location.LocationProvider");
            } catch(ClassNotFoundException e) {
                gpsStatus.setSuccess(false);
                gpsStatus.setStatusText("GPS not supported on this device");
                AppCore.scheduleRepaint();
            }

            if(lbsc != null) {
                try {
                    // The returned provider is not kept; getting here without an exception is what
                    // counts as GPS support.
                    LocationProvider.getInstance(new Criteria());
                    support_gps = true;
                } catch(SecurityException e) {
                    gpsStatus.setStatusText("Security not granted for GPS");
                    gpsStatus.setSuccess(false);
                    AppCore.scheduleRepaint();
                } catch(Exception e) {
                    gpsStatus.setStatusText("Error detecting GPS");
                    gpsStatus.setSuccess(false);
                    AppCore.scheduleRepaint();
                }
            }
        } else {
            gpsStatus.setStatusText("GPS not supported on this device");
            gpsStatus.setSuccess(false);
            AppCore.scheduleRepaint();
        }


        // The success text is set only after all checks, so any failure text set above stays when
        // support_gps is false.
        if(support_gps) {
            gpsStatus.setStatusText("GPS is supported on this phone!");
            gpsStatus.setSuccess(true);
            AppCore.scheduleRepaint();
        }

        // The flag is stored as the string "true" or "false".
        AppCore.getSettings().set("support.gps", ""+support_gps, true);


        /* Files ... Optional File Connection */
        StatusModel fileStatus = createReport("detecting file support...");

        boolean support_files = false;
        if(System.getProperty("microedition.io.file.FileConnection.version") != null) {
            Class lbsc = null;
            try {
                lbsc = Class.forName("javax.microedition.io.file.FileSystemRegistry");
            } catch(ClassNotFoundException e) {
                fileStatus.setStatusText("File access not supported on this device");
                fileStatus.setSuccess(false);
                AppCore.scheduleRepaint();
            }

            try {
                if(lbsc != null) {
                    // Only the first file system root is tried. With no roots, nextElement throws
                    // NoSuchElementException, which the generic catch below reports as an error.
                    final String root = (String) FileSystemRegistry.listRoots().nextElement();
                    if(root != null) {
                        final String url = "file:///" + root;
                        final FileConnection fs = (FileConnection) Connector.open(url);
                        // Opening the root and getting back a URL counts as file support.
                        if(fs != null && fs.getURL() != null) {
                            support_files = true;
                        }
                        fs.close();
                    }
                }
            } catch(SecurityException e) {
                fileStatus.setStatusText("Security not granted for File access");
                fileStatus.setSuccess(false);
                AppCore.scheduleRepaint();
            } catch(Exception e) {
                fileStatus.setStatusText("Error detecting File access support");
                fileStatus.setSuccess(false);
                AppCore.scheduleRepaint();
            }
        } else {
            fileStatus.setStatusText("File access not supported on this device");
            fileStatus.setSuccess(false);
            AppCore.scheduleRepaint();
        }


        if(support_files) {
            fileStatus.setStatusText("File access is supported on this phone!");
            fileStatus.setSuccess(true);
            AppCore.scheduleRepaint();
        }

        AppCore.getSettings().set("support.files", ""+support_files, true);
        

        /* Camera Detection */
        StatusModel cameraStatus = createReport("detecting camera...");

        AppCore.scheduleRepaint();

        boolean camera_found = false;

        Class vccls = null;
        try {
            vccls = Class.forName("javax.microedition.media.control.VideoControl");
        } catch(ClassNotFoundException e) {
            cameraStatus.setStatusText("Camera access not supported on this device");
            cameraStatus.setSuccess(false);
            AppCore.scheduleRepaint();
        }

        // The encodings property is split on spaces, and each piece is passed unchanged to
        // getSnapshot. When the property is absent, only the default encoding is tried.
        String sse = System.getProperty("video.snapshot.encodings");
        if(vccls != null) {
            // Capture locators are tried in this order; the first one that yields a snapshot wins.
            final String[] snapshotUrls = {"capture://image", "capture://video", "capture://audio_video"};
            Player player = null;
            // The label lets a success deep inside the encoding loop leave both loops at once.
            PLAYER_LOOP:
            for(int u=0; u<snapshotUrls.length && !camera_found; u++) {
                // first try each advertised snapshot encoding
                if(sse != null) {
                    String[] encodings = StringSplitter.split(sse, ' ');
                    for(int enc=0; enc<encodings.length && !camera_found; enc++) {
                        try {
                            // A new player is created for every encoding attempt, since the
                            // finally block closes it each time.
                            player = Manager.createPlayer(snapshotUrls[u]);

                            //failed
                            if(player == null) {
                                // A null player leaves only the encoding loop; the
                                // default-encoding attempt below then tries the same locator once
                                // more.
                                break;
                            }

                            /* Start the camera. */
                            player.realize();
                            // realize, prefetch and start run in this order so the player is
                            // started, and initDisplayMode is called, before getSnapshot.
                            player.prefetch();

                            player.start();

                            VideoControl gvc = (VideoControl) player.getControl("VideoControl");
                            gvc.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null);

                            byte[] test = gvc.getSnapshot(encodings[enc]);

                            // Any non-empty byte array counts as a working camera; the picture
                            // itself is dropped.
                            if(test != null && test.length > 0) {
                                camera_found = true;
                                // Both the working locator and the encoding are saved, so later
                                // captures can reuse them.
                                AppCore.getSettings().set("snapshot.settings", snapshotUrls[u], true);
                                AppCore.getSettings().set("snapshot.encoding", encodings[enc], true);
                                // Leaving through the label still runs the finally block, so the
                                // player is released.
                                break PLAYER_LOOP;
                            }
                        } catch(MediaException me) {
                            //doesn't matter, as long as we try with different params, we don't want this to show.
                        } catch(SecurityException ex) {
                            // A security or other failure posts a new report, and the loop moves
                            // on to the next encoding.
                            cameraStatus = createReport("Security not granted for Camera access");
                        } catch(Exception ex) {
                            cameraStatus = createReport("Camera unavailable with these settings. " + ex);
                        } finally {
                            // Each release call has its own try, so a failure in stop or
                            // deallocate does not skip close.
                            if(player != null) {
                                try {
                                    player.stop();
                                } catch(Exception ignored) {
                                    // ignored
                                }
                                try {
                                    player.deallocate();
                                } catch(Exception ignored) {
                                    // ignored
                                }
                                try {
                                    player.close();
                                } catch(Exception ignored) {
                                    // ignored
                                }
                            }
                        }
                    }
                }

                // fall back to the default snapshot encoding
                if(!camera_found) {
                    try {
                        player = Manager.createPlayer(snapshotUrls[u]);

                        //failed
                        if(player == null) {
                            // Here a null player ends the whole search, so later locators are not
                            // tried.
                            break PLAYER_LOOP;
                        }

                        /* Start the camera. */
                        player.realize();
                        player.prefetch();

                        player.start();

                        VideoControl gvc = (VideoControl) player.getControl("VideoControl");
                        gvc.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null);

                        // A null encoding asks for the device's default snapshot format.
                        byte[] test = gvc.getSnapshot(null);

                        if(test != null && test.length > 0) {
                            // Only the locator is saved on this path; "snapshot.encoding" keeps
                            // whatever value it already had.
                            AppCore.getSettings().set("snapshot.settings", snapshotUrls[u], true);
                            camera_found = true;
                        }
                    } catch(MediaException me) {
                        //doesn't matter, as long as we try with different params, we don't want this to show.
                    } catch(SecurityException ex) {
                        cameraStatus = createReport("Security not granted for Camera access");
                    } catch(Exception ex) {
                        cameraStatus = createReport("Camera unavailable with these settings. " + ex);
                    } finally {
                        if(player != null) {
                            try {
                                player.stop();
                            } catch(Exception ignored) {
                                // ignored
                            }
                            try {
                                player.deallocate();
                            } catch(Exception ignored) {
                                // ignored
                            }
                            try {
                                player.close();
                            } catch(Exception ignored) {
                                // ignored
                            }
                        }
                    }
                }
            } //end of 'for each snapshot url'
        }

        // A found camera sets both the camera flag and "passed.detection" in the settings.
        if(camera_found) {
            cameraStatus.setStatusText("Don't worry, it was just a test picture to test support, it was discarded.");
            cameraStatus.setSuccess(true);
            AppCore.scheduleRepaint();
            AppCore.getSettings().set("support.camera", "true", true);

            AppCore.getSettings().set("passed.detection", "true", true);

            try {
                // The four-second pause leaves the success text on screen before the alert
                // appears.
                Thread.sleep(4000);
            } catch(Exception e) {
                // ignored
            }
            UiManager.showDialog("Detection finished, you'll only have to do this once. thanks!", 66, "home", null);
            AppCore.scheduleRepaint();
        } else {
            // Without a camera, the alert leads to "exit" instead of "home".
            UiManager.showDialog("Sorry, Pinmark requires a phone with application level camera access", 66, "exit", null);
            AppCore.scheduleRepaint();
        }
    }

}
