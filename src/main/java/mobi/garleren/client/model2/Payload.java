package mobi.garleren.client.model2;

public final class Payload {
    public String title;
    public String subtitle;
    public String body;
    public boolean enabled  = true;
    public String hint;

    public Info media;

}
