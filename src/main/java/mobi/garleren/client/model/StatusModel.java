/*
 * Shows a labelled status line with optional text and a success or failure icon. The state starts
 * at -1, so "status.image" is null until setSuccess is called. After that, 1 marks success and
 * selects det_ok.png, and 2 marks failure and selects det_fail.png.
 */
package mobi.garleren.client.model;

import kit.ui.core.model.base.ObservableModel;

public final class StatusModel extends ObservableModel {
    
    private String label;
    private int state = -1;
    private String statusText;

    public StatusModel(String label) {
        this.label = label;
    }

    public Object getValue(String name) {
        if ("label".equals(name)) {
            return label;
        } else if ("status.text".equals(name)) {
            return statusText;
        } else if ("status.image".equals(name)) {
            if (state==-1) return null;
            
            if (state==1) {
                return "det_ok.png";
            } else {
                return "det_fail.png";
            }
        }
        
        return null;
    }
    
    public void setSuccess(boolean success) {
        state = success ? 1 : 2;
        
        notifyChanged("status.image");
    }
    
    public void setStatusText(String text) {
        statusText = text;
        
        notifyChanged("status.text");
    }

}
