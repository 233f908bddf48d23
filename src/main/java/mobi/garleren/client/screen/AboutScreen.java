package mobi.garleren.client.screen;

import mobi.garleren.client.core.AppCore;

public final class AboutScreen extends BaseScreen {

    public void a() {
        screen = AppCore.loadSlideWithListener("/xml/about.xml", new AboutBinding(this));
        screen.t();

    }

    public boolean a(Object message, Object[] data) {
        return true;
    }
}
