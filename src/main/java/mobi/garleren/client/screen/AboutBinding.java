package mobi.garleren.client.screen;

import javax.microedition.midlet.MIDlet;

import app.midlet.BaseMidlet;
import app.ui.model.DataBinding;

final class AboutBinding extends DataBinding {

	AboutBinding(AboutScreen aboutScreen) {
	}

	public final Object getValue(String key) {
		if ("about.vendor".equals(key)) {
			return ((MIDlet) BaseMidlet.getInstance())
			.getAppProperty("MIDlet-Vendor");
		} else if ("about.appname".equals(key)) {
			return ((MIDlet) BaseMidlet.getInstance())
					.getAppProperty("MIDlet-Name");
		} else if ("about.version".equals(key)) {
			return "Version: " + ((MIDlet) BaseMidlet.getInstance())
					.getAppProperty("MIDlet-Version");
		}

		return null;
	}
}
