/*
 * Ad parameter model that answers "gps.on" with the lbs.alwayson setting as the string "true" or
 * "false" and hands every other name to AdModel.
 */
package mobi.garleren.client.screen;

import mobi.garleren.client.core.AppCore;
import mobi.garleren.client.model.AdModel;

final class GpsParamProvider extends AdModel {

    GpsParamProvider(LoggedInScreen owner) {
    }

    public Object getValue(String paramName) {
        if ("gps.on".equals(paramName)) {
            return AppCore.getSettings().isTrue("lbs.alwayson") + "";
        } else {
            return super.getValue(paramName);
        }
    }

}
