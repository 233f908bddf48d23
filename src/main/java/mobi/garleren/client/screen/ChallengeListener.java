/*
 * Answers only the "gps.on" token, returning the "lbs.alwayson" setting as a string; every other
 * token yields null.
 */
package mobi.garleren.client.screen;

import kit.ui.core.model.base.ObservableModel;
import mobi.garleren.client.core.AppCore;

final class ChallengeListener extends ObservableModel {

    ChallengeListener(EnterChallengeScreen eventScreen) {
    }

    public final Object getValue(final String token) {
        Object result = null;

        if("gps.on".equals(token)) {
            result = "" + AppCore.getSettings().isTrue("lbs.alwayson");
        }

        return result;
    }

}
