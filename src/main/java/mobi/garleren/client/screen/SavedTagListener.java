/*
 * Resolves just the "gps.on" token to the "lbs.alwayson" setting, converted to a string; every
 * other token returns null.
 */
package mobi.garleren.client.screen;

import kit.ui.core.model.base.ObservableModel;
import mobi.garleren.client.core.AppCore;

final class SavedTagListener extends ObservableModel {

    SavedTagListener(SavedTagsScreen eventScreen) {
    }

    public final Object getValue(final String token) {
        Object result = null;

        if("gps.on".equals(token)) {
            result = "" + AppCore.getSettings().isTrue("lbs.alwayson");
        }

        return result;
    }

}
