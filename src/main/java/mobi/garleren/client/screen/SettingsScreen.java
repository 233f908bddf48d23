/*
 * Edits app settings through a SettingsModel that SettingsLoader creates on a background thread
 * after open shows a loading popup. Toggle and choice commands only change the model, and nothing
 * is persisted until save writes the model's values to the app settings.
 */
package mobi.garleren.client.screen;

import mobi.garleren.client.core.AppCore;
import mobi.garleren.client.model.SettingsModel;
import ui.core.UiManager;

public final class SettingsScreen extends BaseScreen {

    private SettingsModel settings;

    public void open() {
        AppCore.showPopup("loading settings, this can take up to a minute. please wait");
        new SettingsLoader(this).start();
    }

    public boolean handleCommand(Object message, Object[] data) {
        if ("save".equals(message)) {
            // Booleans are stored as the strings "true" or "false"; camera and location are
            // written only when chosen, so an unset choice keeps the stored value.
            AppCore.getSettings().set("file.photo.save", settings.savePhoto + "", true);
            if (settings.cameraSetting != null) {
                AppCore.getSettings().set("snapshot.encoding", settings.cameraSetting, true);
            }

            AppCore.getSettings().set("lbs.alwayson", settings.gpsEnabled + "", true);
            if (settings.fileLocation != null) {
                AppCore.getSettings().set("file.photo.location", settings.fileLocation, true);
            }
            AppCore.getSettings().set("challenges.autoload", settings.autoloadChallenges +"", true);

            UiManager.showDialog("Settings saved", 64, "home", null);
            // Location tracking is stopped after saving, whatever the new lbs.alwayson value is.
            AppCore.stopLocationTracking();

            return false;
        } else if ("savetofile".equals(message)) {
            // Any value other than the string "true", including missing data, sets the flag to
            // false.
            String v = (data != null) ? (String) data[0] : null;
            settings.savePhoto = "true".equals(v);
            return false;
        } else if ("autoload_challenges".equals(message)) {
            String v = (data != null) ? (String) data[0] : null;
            settings.autoloadChallenges = "true".equals(v);
            return false;
        } else if ("setgpsalwayson".equals(message)) {
            String v = (data != null) ? (String) data[0] : null;
            settings.gpsEnabled = "true".equals(v);
            return false;
        } else if ("setcamerasetting".equals(message)) {
            String v = (data != null) ? (String) data[0] : null;
            // A null choice leaves the earlier camera setting in place.
            if (v != null) {
                settings.cameraSetting = v;
            }
            return false;
        } else if ("setsavelocation".equals(message)) {
            String v = (data != null) ? (String) data[0] : null;
            if (v != null) {
                settings.fileLocation = v;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Called by SettingsLoader before the slide is bound.
     */
    void setSettings(SettingsModel settings) {
        this.settings = settings;
    }

    SettingsModel getSettings() {
        return settings;
    }

}
