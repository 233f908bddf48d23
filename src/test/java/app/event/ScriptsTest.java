/*
 * Checks how Scripts parses an action and resolves its arguments against the widget it came from,
 * and how EventHub hands a message down its listener stack.
 */
package app.event;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import app.geom.Message;
import app.widget.Screen;
import app.widget.TextField;
import kit.ui.core.model.base.ObservableModel;
import testsupport.Ui;
import ui.event.EventHub;

/** Actions are parsed and resolved against their widget, then dispatched through the EventHub. */
public class ScriptsTest {
    @Before
    public void setUp() {
        Ui.boot();
    }

    @Test
    public void argumentsAreLiteralWidgetValuesOrModelValues() {
        Screen screen = new Screen("screen");
        screen.setModel(new ObservableModel() {
            public Object getValue(String key) {
                return "ad.link".equals(key) ? "http://x" : null;
            }
        });
        TextField field = new TextField();
        field.setAttribute("id", "u");
        field.setText("joe");
        screen.add(field);
        screen.show();
        // Spaces around the name and the arguments are dropped. #u takes the text of the widget
        // with id u, and @{ad.link} comes from the screen's model even though the field has no
        // model of its own. An unknown id or key gives null.
        Message m = Scripts.create(" submit( joe , #u, @{ad.link}, #none, @{none}) ", field);
        assertEquals("submit", m.getName());
        assertArrayEquals(new Object[] {"joe", "joe", "http://x", null, null}, m.getArgs());
        assertEquals(0, Scripts.create("home", null).getArgs().length);
        assertEquals(0, Scripts.create("home()", null).getArgs().length);
        // A field on no screen finds no widget with id u, so the argument is null.
        assertArrayEquals(new Object[] {null}, Scripts.create("go(#u)", new TextField()).getArgs());
    }

    @Test
    public void hubDispatchesTopDownUntilAListenerHandlesIt() {
        Ui.Recorder low = new Ui.Recorder(), high = new Ui.Recorder();
        assertTrue(low.opened && high.opened);
        assertSame(high, EventHub.instance.getTopListener());
        // With pass set, high returns true and the message goes on to low; once pass is cleared,
        // home stops at high and low keeps its one message.
        high.pass = true;
        Scripts.execute(Scripts.create("loadurl(http://m.example)", null));
        assertEquals("loadurl(http://m.example)", high.last());
        assertEquals("loadurl(http://m.example)", low.last());
        high.pass = false;
        EventHub.instance.dispatch("home", null);
        assertEquals("home", high.last());
        assertEquals(1, low.got.size());
        EventHub.instance.removeListener(high);
        assertTrue(high.closed);
        assertSame(low, EventHub.instance.getTopListener());
        EventHub.instance.dispatch("back", null);
        // After its removal, high receives nothing more.
        assertEquals(2, high.got.size());
        assertEquals("back", low.last());
        EventHub.instance.removeAll();
        assertTrue(low.closed);
        assertNull(EventHub.instance.getTopListener());
    }
}
