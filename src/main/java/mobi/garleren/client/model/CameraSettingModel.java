/*
 * Holds one camera snapshot choice for a settings list: the raw encoding value and its readable
 * label, exposed under "camera.setting.value" and "camera.setting.display".
 */
package mobi.garleren.client.model;

import kit.ui.core.model.base.ObservableModel;

final class CameraSettingModel extends ObservableModel {
    
    private String value, display;
    private final String initialValue, initialDisplay;

    CameraSettingModel(SettingsModel settingsModel, String value, String display) {
        initialValue = value;
        initialDisplay = display;
        
        this.value = initialValue;
        this.display = initialDisplay;
    }


    public Object getValue(String name) {
        if ("camera.setting.value".equals(name)) {
            return value;
        } else if ("camera.setting.display".equals(name)) {
            return display;
        }
        
        return null;
    }

}
