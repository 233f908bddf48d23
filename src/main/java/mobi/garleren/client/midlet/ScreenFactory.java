package mobi.garleren.client.midlet;

import mobi.garleren.client.camera.SnapshotCamera;

import ui.screen.WidgetFactory;
import app.widget.Widget;

final class ScreenFactory extends WidgetFactory
{
    ScreenFactory(RTagMIDlet midlet)
    {
    }

    public Widget createScreen(String screenClassName)
    {
        if ("camera".equals(screenClassName))
            return new SnapshotCamera();
        return super.createScreen(screenClassName);
    }
}
