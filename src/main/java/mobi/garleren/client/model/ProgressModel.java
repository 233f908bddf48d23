/*
 * Holds a progress value as a string, starting at "0.0", and notifies listeners of "progress"
 * whenever setProgress replaces it.
 */
package mobi.garleren.client.model;

import kit.ui.core.model.base.ObservableModel;
import mobi.garleren.client.core.AppCore;

public final class ProgressModel extends ObservableModel {
    
    private String progress = "0.0";

    public Object getValue(String name) {
        if ("progress".equals(name)) {
            return progress;
        } else if ("gps.on".equals(name)) {
            return AppCore.getSettings().isTrue("lbs.alwayson")+"";
        }

        return null;
    }
    
    /**
     * Logs each new value to standard output before notifying.
     */
    public void setProgress(String p) {
        progress = p;
        
        System.out.println("new value:"+p);
        
        notifyChanged("progress");
    }

}
