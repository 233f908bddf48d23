/*
 * Backs the photo-entry screen. It is built either from a saved tag, whose stored image, GPS
 * values and title are shown read-only, or from a challenge payload for a new capture. getValue
 * maps named keys to images or to strings, with booleans as "true"/"false", and saved-tag data
 * takes precedence over live GPS text. onLocationUpdate feeds live positions in. The capture code
 * sets the snapshot and MIME type and reads them back through the getters.
 */
package mobi.garleren.client.model;

import kit.ui.core.model.base.ObservableModel;
import app.store.ImageLoader;
import javax.microedition.lcdui.Image;
import javax.microedition.location.Location;
import javax.microedition.location.QualifiedCoordinates;
import mobi.garleren.client.core.AppCore;
import mobi.garleren.client.model2.Payload;
import mobi.garleren.client.model2.TagData;

public final class ChallengeEntryModel extends ObservableModel {
    
    /**
     * Raw encoded image bytes; they are decoded and scaled afresh on every "capture.image"
     * request.
     */
    private byte[] snapshot;
    private String gpsStateText;
    private TagData savedTag;
    private String radiusText;
    private String altitudeText;
    private Location location;
    private String mimeType;
    private Payload challenge;

    public ChallengeEntryModel(TagData savedTag) {
        this.savedTag = savedTag;
        snapshot = savedTag.imageData;
    }
    
    public ChallengeEntryModel(Payload challenge) {
        this.challenge = challenge;
    }

    public void setSnapshot(byte[] b) {
        snapshot = b;
    }

    public void setMimeType(String s) {
        mimeType = s;
    }
    
    public Object getValue(String name) {
        if ("capture.image".equals(name)) {
            try {
                if (snapshot==null) {  
                    return null;
                } else {
                    Image original = Image.createImage(snapshot,0,snapshot.length);
                    
                    // scale to the configured preview size
                    int targetWidth = AppCore.getSettings().getInt("snapshot.preview.width");
                    int targetHeight = AppCore.getSettings().getInt("snapshot.preview.height");
                    
                    int originalWidth = original.getWidth();
                    int originalHeight = original.getHeight();
                    
                    int[] originalData = new int[originalWidth*originalHeight];
                    
                    original.getRGB(originalData, 0, originalWidth, 0, 0, originalWidth, originalHeight);
                    
                    // Nearest-neighbour scaling through integer percentages: a 640x480 source with
                    // a 160x120 target gives 400 for both, so target pixel (10,5) reads source
                    // pixel (40,20); fractional ratios truncate, so a width of 641 still gives
                    // 400.
                    int percentWidth = (originalWidth*100)/targetWidth;
                    int percentHeight = (originalHeight*100)/targetHeight;
                    
                    int[] targetData = new int[targetWidth*targetHeight];
                    
                    for (int y = 0; y < targetHeight; y++) {
                        for (int x = 0; x < targetWidth; x++) {
                            targetData[y*targetWidth+x] = originalData[((y*percentHeight)/100)*originalWidth+((x*percentWidth)/100)];
                        }
                    }
                    
                    return Image.createRGBImage(targetData, targetWidth, targetHeight, true);
                }
            } catch (Throwable e) {
                // Any failure, such as running out of memory on a large image or a zero preview
                // size dividing by zero, frees memory and shows a placeholder image instead.
                System.gc();
                return ImageLoader.loadImage("/img/toolarge.png");
            }
        } else if ("gps.radius".equals(name)) {
            // A saved tag's recorded accuracy wins; otherwise the live text is used, or "?" before
            // any usable fix.
            if (savedTag!=null) {
                return savedTag.accuracy+"";
            } else if (radiusText==null) {
                return "?";
            } else {
                return radiusText;
            }
        } else if ("gps.altitude".equals(name)) {
            if (savedTag!=null) {
                return savedTag.altitude+"";
            } else if (altitudeText==null) {
                return "?";
            } else {
                return altitudeText;
            }
        } else if ("gps.state".equals(name)) {
            if (savedTag!=null && AppCore.areNonZero(savedTag.latitude,savedTag.longitude)) {
                return "saved location";
            } else if (gpsStateText==null) {
                return "trying to connect...";
            } else {
                return gpsStateText;
            }
        } else if ("gps.enabled".equals(name)) {
            if (savedTag!=null) {
                return "false";
            } else if (AppCore.getSettings().isTrue("support.gps")) {
                return "true";
            } else {
                return "false";
            }
        } else if ("gps.div.visible".equals(name)) {
            if (savedTag!=null && AppCore.areNonZero(savedTag.latitude,savedTag.longitude)) {
                return "true";
            } else {
                return "false";
            }
        } else if ("title.enabled".equals(name)) {
            if (savedTag==null) {
                return "true";
            } else {
                return "false";
            }
        } else if ("allow.uploadlater".equals(name)) {
            if (savedTag==null) {
                return "true";
            } else {
                return "false";
            }
        } else if ("allow.enterchallenge".equals(name)) {
            // True only when there is no challenge payload and no saved tag carrying a challenge
            // ID; a saved tag without an ID still allows entering one.
            if (savedTag==null || savedTag.challengeId==null) {
                if (challenge==null)
                    return "true";
                else
                    return "false";    
            } else {
                return "false";
            }
        } else if ("allow.cancel".equals(name)) {
            if (savedTag==null) {
                return "true";
            } else {
                return "false";
            }
        } else if ("allow.delete".equals(name)) {
            if (savedTag==null) {
                return "false";
            } else {
                return "true";
            }
        } else if ("challenge.entry".equals(name)) {
            System.out.println("challenge ID: "+savedTag.challengeId);
            if (savedTag.challengeId==null || "null".equals(savedTag.challengeId)) {
                return "false";
            } else {
                return "true";
            }
        } else if ("challenge.title".equals(name)) {
            return savedTag.challengeTitle;
        } else if ("save.enabled".equals(name)) {
            if (savedTag!=null) {
                return "false";
            } else if (AppCore.getSettings().get("file.photo.location")!=null) {
                return "true";
            } else {
                return "false";
            }
        } else if ("save.selected".equals(name)) {
            return AppCore.getSettings().isTrue("file.photo.save")+"";
        } else if ("title.text".equals(name)) {
            // A saved tag's own title wins. With neither a tag nor a challenge there is no
            // suggestion. With a challenge, the suggestion is the user name plus 's, the quoted
            // challenge title and "entry", e.g. <user>'s "Sunset" entry.
            if (savedTag!=null) {
                return savedTag.title;
            } else if (challenge==null) {
                return null;
            } else {
                return AppCore.getSettings().get("user.name")+"'s \""+challenge.title+"\" entry";
            }
        } else if ("gps.on".equals(name)) {
            return AppCore.getSettings().isTrue("lbs.alwayson")+"";
        }
        
        return null;
    }

    public byte[] getSnapshot() {
        return snapshot;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * Accepts a fix only when it is non-null, valid and younger than lbs.service.max.age
     * milliseconds. A rejected update keeps the last good location unless that one has itself
     * outlived the limit. In that case location, radius and altitude are cleared so the view falls
     * back to "?".
     */
    public void onLocationUpdate(Location l2) {
        if (l2==null || !l2.isValid() || (System.currentTimeMillis()-l2.getTimestamp())>AppCore.getSettings().getInt("lbs.service.max.age")) {
            if (location!=null && (System.currentTimeMillis()-location.getTimestamp() > AppCore.getSettings().getInt("lbs.service.max.age"))) {
                location = null;
                radiusText = null;
                altitudeText = null;
            }
        } else {
            location = l2;
            
            QualifiedCoordinates qc = location.getQualifiedCoordinates();
            
            float altitude = qc.getAltitude();
            
            // Unknown altitude or accuracy arrives as NaN and is stored as null, so getValue shows
            // "?"; known values are truncated to whole meters, so 12.9 becomes "12 meters".
            if (Float.isNaN(altitude)) {
                altitudeText = null;
            } else {
                altitudeText = ((int)altitude)+" meters";
            }
            
            float accuracy = qc.getHorizontalAccuracy();
            
            if (Float.isNaN(accuracy)) {
                radiusText = null;
            } else {
                radiusText = ((int)accuracy)+" meters";
            }
            
            gpsStateText = "gps aquired";
            
            notifyChanged("gps.state");
            notifyChanged("gps.radius");
            notifyChanged("gps.altitude");
        }
        
        // Radius and altitude are notified on both paths, so clearing a stale fix also refreshes
        // the view.
        notifyChanged("gps.radius");
        notifyChanged("gps.altitude");
    }


    public Location getLocation() {
        return location;
    }

}
