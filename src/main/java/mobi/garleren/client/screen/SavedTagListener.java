/*
 * Resolves just the "gps.on" token to the "lbs.alwayson" setting, converted to a string; every
 * other token returns null.
 */
package mobi.garleren.client.screen;

import framework.ui.kit.screen.model.ValueStore;
import mobi.garleren.client.core.AppCore;

final class GpsFlagProviderAlt extends ValueStore {

    GpsFlagProviderAlt(SavedTagsScreen eventScreen) {
    }

    public final Object get(final String token) {
        Object result = null;

        if("gps.on".equals(token)) {
            result = "" + AppCore.getSettings().isTrue("lbs.alwayson");
        }

        return result;
    }

}
