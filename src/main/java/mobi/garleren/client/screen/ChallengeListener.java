/*
 * Answers only the "gps.on" token, returning the "lbs.alwayson" setting as a string; every other
 * token yields null.
 */
package mobi.garleren.client.screen;

import framework.ui.kit.screen.model.ValueStore;
import mobi.garleren.client.core.AppCore;

final class GpsFlagProvider extends ValueStore {

    GpsFlagProvider(EnterChallengeScreen eventScreen) {
    }

    public final Object get(final String token) {
        Object result = null;

        if("gps.on".equals(token)) {
            result = "" + AppCore.getSettings().isTrue("lbs.alwayson");
        }

        return result;
    }

}
