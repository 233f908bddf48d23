package mobi.garleren.client.screen;

import app.widget.t;

public abstract class BaseScreen implements b.a.b.b.a_2 {

    protected t screen;

    public abstract void a();

    public abstract boolean a(Object message, Object[] data);

    public void b() {
        if (screen != null) {
            screen.p();
        }
        BaseScreen s;
        if (b.a.a.d.d.a().a() != null && b.a.a.d.d.a().a() instanceof BaseScreen
                && (s = (BaseScreen) b.a.a.d.d.a().a()).screen != null) {
            s.screen.g("slide_back");
            s.screen.t();
        }
    }

}
