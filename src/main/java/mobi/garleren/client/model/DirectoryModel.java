/*
 * Wraps one readable and writable directory path found by SettingsModel's scan, exposed under the
 * single key "file.directory".
 */
package mobi.garleren.client.model;

import kit.ui.core.model.base.ObservableModel;

final class DirectoryModel extends ObservableModel {
    
    private String path;

    public DirectoryModel(SettingsModel settingsModel, String path) {
        this.path = path;
    }

    public Object getValue(String name) {
        if ("file.directory".equals(name)) {
            return path;
        }
        
        return null;
    }

}
