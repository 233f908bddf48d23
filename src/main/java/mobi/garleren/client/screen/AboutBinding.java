/*
 * Supplies the about screen's bound values from the running MIDlet's JAD or manifest attributes,
 * keyed by string. The constructor ignores its screen argument.
 */
package mobi.garleren.client.screen;

import app.midlet.BaseMidlet;
import kit.ui.core.model.base.ObservableModel;

final class AboutBinding extends ObservableModel {

	AboutBinding(AboutScreen aboutScreen) {
	}

	public final Object getValue(String key) {
		if ("about.vendor".equals(key)) {
			return BaseMidlet.getInstance()
			.getAppProperty("MIDlet-Vendor");
		} else if ("about.appname".equals(key)) {
			return BaseMidlet.getInstance()
					.getAppProperty("MIDlet-Name");
		} else if ("about.version".equals(key)) {
			return "Version: " + BaseMidlet.getInstance()
					.getAppProperty("MIDlet-Version");
		}

		// Any other key yields null.
		return null;
	}
}
