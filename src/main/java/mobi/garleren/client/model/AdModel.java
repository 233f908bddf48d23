/*
 * Exposes one optional ad to the UI as named values: its image, its link and a visibility flag,
 * with every key tolerating a null ad.
 */
package mobi.garleren.client.model;

import kit.ui.core.model.base.ObservableModel;
import mobi.garleren.client.core.AppCore;
import mobi.garleren.client.model2.ImageEntry;

public class AdModel extends ObservableModel {
    
    private ImageEntry ad;

    public Object getValue(String name) {
        if ("ad.image".equals(name)) {
            if (ad==null) {
                return null;
            } else {
                return ad.icon;
            }
        } else if ("ad.link".equals(name)) {
            if (ad==null) {
                return null;
            } else {
                return ad.link;
            }
        } else if ("ad.visible".equals(name)) {
            // "true" only when the ad has both a decoded image and a link; it is returned as a
            // string like the other flags.
            return (ad!=null && ad.icon!=null && ad.link!=null)+"";
        }
        
        return null;
    }
    
    /**
     * Accepts null to clear the ad, notifies all three keys and schedules a repaint.
     */
    public void setAd(ImageEntry ad) {
        this.ad = ad;
        
        notifyChanged("ad.image");
        notifyChanged("ad.link");
        notifyChanged("ad.visible");
        
        AppCore.scheduleRepaint();
    }

}
