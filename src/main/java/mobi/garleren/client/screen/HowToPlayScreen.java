package mobi.garleren.client.screen;

import mobi.garleren.client.core.AppCore;

public final class HowToPlayScreen extends BaseScreen {

    public void a() {
        screen = AppCore.loadSlide("/xml/howtoplay.xml");
        screen.t();
    }

    public boolean a(Object message, Object[] data) {
        return true;
    }

}
