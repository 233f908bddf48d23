/*
 * Builds widgets by tag name, making a SnapshotCamera for "camera" and leaving every other tag to
 * the base factory.
 */
package mobi.garleren.client.midlet;

import mobi.garleren.client.camera.SnapshotCamera;

import ui.screen.WidgetFactory;
import app.widget.Widget;

final class ScreenFactory extends WidgetFactory
{
    ScreenFactory(RTagMIDlet midlet)
    {
    }

    public Widget createScreen(String tagName)
    {
        if ("camera".equals(tagName))
            return new SnapshotCamera();
        return super.createScreen(tagName);
    }
}
